package com.unity3d.scar.adapter.common;

/** Base ad error: a code and a description made from a format and its arguments. */
public abstract class k_2 {
  private final c_2 code;
  private final String description;

  public k_2(c_2 code, String descriptionFormat, Object... args) {
    this.code = code;
    this.description = descriptionFormat == null ? null : String.format(descriptionFormat, args);
  }

  public c_2 getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  public abstract String getDomain();
}
