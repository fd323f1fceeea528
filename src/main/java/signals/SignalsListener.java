package signals;

/** The caller's listener for collected signals. */
public interface SignalsListener {
}
