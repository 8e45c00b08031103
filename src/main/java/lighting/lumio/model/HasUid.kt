/*
 * Gives implementing types a read-only uid string property.
 */
package lighting.lumio.model

interface HasUid {

    val uid: String
}
