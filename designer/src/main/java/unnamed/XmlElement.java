/*
 * Holds an element name and its attribute definitions in two forms: an array kept in insertion
 * order, and a map keyed by each definition's prefix. The map's KeyedValue entries also record the
 * array index. addAttribute keeps both in step and refuses a second attribute with the same
 * prefix.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class XmlElement
{
  public String name;
  public AttributeDef[] attributes;
  public Map attributeMap;
  public int attributeCount = 0;

  public XmlElement()
  {
    this(null);
  }

  public XmlElement(String name) {
    this.name = name;
    // Starts with room for four; only the first attributeCount slots are filled and the rest are
    // null.
    this.attributes = new AttributeDef[4];
    this.attributeMap = new HashMap();
    this.attributeCount = 0;
  }

  public final String getName() {
    return this.name;
  }

  public final AttributeDef[] getAttributes() {
    return this.attributes;
  }

  public final int getAttributeCount() {
    return this.attributeCount;
  }

  public final KeyedEntry getAttribute(String key)
  {
    return (KeyedEntry)this.attributeMap.get(key);
  }

  public final void addAttribute(AttributeDef attrDef) throws ClientException
  {
    KeyedValue entry = new KeyedValue(this.attributeCount, attrDef);
    Object previousEntry = this.attributeMap.put(attrDef.getPrefix(), entry);
    // put has already replaced the old entry, so it is put back before throwing, leaving the map
    // and the array as they were.
    if (previousEntry != null) {
      this.attributeMap.put(attrDef.getPrefix(), previousEntry);
      String strMessage = "attribute '" + attrDef.getPrefix() + "' is already defined" + " for element '" + this.name + "'.";

      throw new ClientException(strMessage);
    }

    if (this.attributeCount >= this.attributes.length) {
      // Capacity doubles when full; for example, adding the fifth attribute grows the array from 4
      // to 8.
      AttributeDef[] temp = new AttributeDef[this.attributeCount * 2];
      System.arraycopy(this.attributes, 0, temp, 0, this.attributeCount);

      this.attributes = temp;
    }

    this.attributes[(this.attributeCount++)] = attrDef;
  }
}
