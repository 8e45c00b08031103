/*
 * Holds an immutable pairing of a name with an integer code.
 */
package lighting.lumio;

public class KeyedCode {
    public final String name;
    public final int code;

    public KeyedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
