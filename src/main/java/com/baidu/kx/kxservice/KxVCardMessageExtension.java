/*
 * An app Message that also carries a name, an email, an optional VCardInfo and an enabled flag. It
 * is built either directly from those parts, with enabled left at true, or from a Smack packet by
 * reading its vCard extension, looked up by element name and namespace.
 */
package com.baidu.kx.kxservice;

import com.baidu.kx.smackx.packet.VCardMessageExtension;
import com.baidu.kx.smackx.vcard.VCardInfo;

public class KxVCardMessageExtension
  extends Message
{
  private String email;
  private boolean enabled = true;
  private String name;
  private VCardInfo vcard;
  
  public KxVCardMessageExtension(String paramString1, String paramString2, VCardInfo paramVCardInfo, String paramString3)
  {
    super(paramString1);
    this.name = paramString2;
    this.vcard = paramVCardInfo;
    this.email = paramString3;
  }
  
  public KxVCardMessageExtension(org.jivesoftware.smack.packet.Message paramMessage)
  {
    super(paramMessage);
    // The packet must carry this extension; without it getExtension yields null and the next line
    // throws.
    VCardMessageExtension localExtension = (VCardMessageExtension)paramMessage.getExtension("x", "http://jabberd.org/protocol/vcardx");
    this.email = localExtension.getFrId();
    this.name = localExtension.getAction();
    // vcard stays null when the extension holds none.
    if (localExtension.getVCard() != null) {
      this.vcard = new VCardInfo(localExtension.getVCard());
    }
    String str = localExtension.getErrorCode();
    // Enabled only for the exact code "0": "0" gives true, while "3" or null gives false.
    if ((str != null) && ("0".equals(str))) {
      this.enabled = true;
    } else {
      this.enabled = false;
    }
  }
  
  public VCardInfo getVCard()
  {
    return this.vcard;
  }
  
  public void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
  }
  
  public String getEmail()
  {
    return this.email;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
}
