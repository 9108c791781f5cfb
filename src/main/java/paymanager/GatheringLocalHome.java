/*
 * create builds a new GatheringLocal on every call; nothing is cached.
 */
package paymanager;

/**
 * Bound in WEB-INF/jetty-env.xml as "GatheringLocal"; hands out the gathering session bean.
 */
public class GatheringLocalHome {
	public GatheringLocal create() {
		return new GatheringLocal();
	}
}
