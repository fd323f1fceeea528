/*
 * Two accessors; the error factories in the tests read its placement id.
 */
package scarads;

/** A request for an ad: its placement and type. */
public interface AdRequestInfo {
  String getPlacementId();

  String getAdType();
}
