/*
 * Builds a fresh UsrPrmSesEJB on every create call, keeping no state.
 */
package enterepknl;

/**
 * Bound in WEB-INF/jetty-env.xml as "UsrPrmSesEJB"; hands out the user permission session bean.
 */
public class UsrPrmSesEJBHome {
	public UsrPrmSesEJB create() {
		return new UsrPrmSesEJB();
	}
}
