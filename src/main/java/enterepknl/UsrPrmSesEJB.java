package enterepknl;

/**
 * The user permission session bean as the JNDI look-up hands it out: UsrPrmSesEJBBean itself.
 */
public class UsrPrmSesEJB extends UsrPrmSesEJBBean {
}
