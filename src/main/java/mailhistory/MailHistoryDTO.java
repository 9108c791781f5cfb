package mailhistory;

public class MailHistoryDTO {
}
