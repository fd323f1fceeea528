/*
 * Builds ad errors tagged with the GMA domain. Each factory picks an error code and passes the
 * message twice: as the description format, and as the last format argument after the placement id
 * and ad type when a request or ids are given.
 */
package com.unity3d.scar.adapter.common;

import scarads.AdRequestInfo;

/** Ad error reported under the "GMA" domain. */
public class GmaAdError extends BaseAdError {
  public GmaAdError(AdErrorCode errorCode, Object... args) {
    // Passes a null description format, so the description is left to BaseAdError.
    this(errorCode, null, args);
  }

  public GmaAdError(AdErrorCode errorCode, String descriptionFormat, Object... args) {
    super(errorCode, descriptionFormat, args);
  }

  @Override
  public String getDomain() {
    return "GMA";
  }

  public static GmaAdError createMissingQueryInfoError(AdRequestInfo request) {
    // For placement p the message reads "Missing queryInfoMetadata for ad p" and is sent as an
    // internal load error. The request must not be null.
    return createLoadError(
            request,
            String.format("Missing queryInfoMetadata for ad %s", request.getPlacementId()));
  }

  public static GmaAdError createLoadError(AdRequestInfo request, String message) {
    return new GmaAdError(
            AdErrorCode.INTERNAL_LOAD_ERROR,
            message,
            request.getPlacementId(), request.getAdType(), message);
  }

  public static GmaAdError createShowNotLoadedError(AdRequestInfo request) {
    return createShowError(request, String.format("Cannot show ad that is not loaded for placement %s", request.getPlacementId()));
  }

  public static GmaAdError createShowError(AdRequestInfo request, String message) {
    return new GmaAdError(
            AdErrorCode.INTERNAL_SHOW_ERROR,
            message,
            request.getPlacementId(), request.getAdType(), message);
  }

  public static GmaAdError createSignalsError(String message) {
    return new GmaAdError(
            AdErrorCode.INTERNAL_SIGNALS_ERROR,
            message,
            message);
  }

  public static GmaAdError createNoAdError(String placementId, String adType, String message) {
    return new GmaAdError(AdErrorCode.NO_AD_ERROR, message, placementId, adType, message);
  }
}
