/*
 * Anything with a String id, from which id sets are built.
 */
package lighting.lumio.manager;

public interface Identifiable {
	String getId();
}
