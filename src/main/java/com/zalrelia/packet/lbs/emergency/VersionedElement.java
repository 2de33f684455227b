/*
 * Holds a Header component and a version string, with setHeader as a second entry point that calls
 * setComponent.
 */
package com.zalrelia.packet.lbs.emergency;

public abstract class VersionedElement
{
  private Header component;
  private String version;

  /**
   * Drops both references; nothing else is released here.
   */
  public void finalize() {
    this.component = null;
    version = null;
  }

  public Header getComponent() {
    return this.component;
  }

  public void setComponent(Header comp) {
    this.component = comp;
  }

  /** same as setComponent() **/
  public void setHeader(Header comp) {
    setComponent(comp);
  }

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
