package mailhistory;

public class FaxHistoryDTO {
}
