/*
 * Code and description are fixed at construction; subclasses only name the domain.
 */
package com.unity3d.scar.adapter.common;

/** Base ad error: a code and a description made from a format and its arguments. */
public abstract class BaseAdError {
  private final AdErrorCode code;
  private final String description;

  public BaseAdError(AdErrorCode code, String descriptionFormat, Object... args) {
    this.code = code;
    // A null format gives a null description; otherwise, for example, the format "ad %s" with
    // "video-1" yields "ad video-1".
    this.description = descriptionFormat == null ? null : String.format(descriptionFormat, args);
  }

  public AdErrorCode getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  public abstract String getDomain();
}
