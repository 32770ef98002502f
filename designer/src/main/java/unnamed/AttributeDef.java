package unnamed;

/**
 * An attribute declaration.
 */

public final class AttributeDef {

    //-- Attribute *DefaultType*s
    /**
     * The attribute is declared #IMPLIED.
     */
    public static final int DEFAULT_IMPLIED = 1;
    /**
     * The attribute is declared #REQUIRED.
     */
    public static final int DEFAULT_REQUIRED = 2;
    /**
     * The attribute is declared #FIXED.
     */
    public static final int DEFAULT_FIXED = 3;


    //-- Attribute *Type*s
    /**
     * An attribute has a value from an enumerated list.
     */
    public static final int TYPE_ENUMERATION = 1;
    /**
     * An attribute has a notation value.
     */
    public static final int TYPE_NOTATION = 2;
    /**
     * An attribute has a string value.
     */
    public static final int TYPE_CDATA = 3;
    /**
     * An attribute's value is an element/attribute identifier.
     */
    public static final int TYPE_ID = 4;
    /**
     * An attribute's value references an element/attribute identifier.
     */
    public static final int TYPE_IDREF = 5;
    /**
     * An attribute's value references element/attribute identifiers.
     */
    public static final int TYPE_IDREFS = 6;
    /**
     * An attribute's value references an external entity.
     */
    public static final int TYPE_ENTITY = 7;
    /**
     * An attribute's value references external entities.
     */
    public static final int TYPE_ENTITIES = 8;
    /**
     * An attribute's value is a name token.
     */
    public static final int TYPE_NMTOKEN = 9;
    /**
     * An attribute's value is tokenized by spaces.
     */
    public static final int TYPE_NMTOKENS = 10;

    //-- Names of the type and default kind constants
    private static final String[] TYPE_NAMES = {
        null, "ENUMERATION",
        "NOTATION", "CDATA",
        "ID", "IDREF", "IDREFS",
        "ENTITY","ENTITIES",
        "NMTOKEN","NMTOKENS"
    };

    /**
     * Index 0 is null so the DEFAULT_* constants, which start at 1, can index this table directly.
     * TYPE_NAMES follows the same scheme for the TYPE_* constants.
     */
    private static final String[] DEFAULT_NAMES = {
        null, "#IMPLIED", "#REQUIRED", "#FIXED"
    };

    //-- Attribute properties
    public String name;
    public String elementName;
    public String prefix;
    public int type;
    public int defaultKind;
    public String defaultValue;
    // ENUMERATION and NOTATION construct
    public String enumValues[];

    /**
     * The qualifier argument is stored as the prefix. enumValues is only meaningful for
     * ENUMERATION and NOTATION types. The value is the declared default, if any.
     */
    public AttributeDef(String name, String elementName,
        String qualifier, int type, String[] enumValues,
        int defaultKind, String value) {
        this.name = name;
        this.elementName = elementName;
        this.prefix = qualifier;
        this.type = type;
        this.enumValues = enumValues;
        this.defaultKind = defaultKind;
        this.defaultValue = value;
    }

    // I N F O R M A T I O N   A C C E S S O R S


    public String getName() {
        return name;
    }


    public String getElementName() {
        return elementName;
    }


    /**
     * Returns the prefix of this attribute's name.
     */
    public String getPrefix() {
        return prefix;
    }


    /**
     * Returns the type of this attribute.
     */
    public int getType() {
        return type;
    }


    /**
     * Returns a String name corresponding to this attribute's type.
     */
    public String getTypeName() {
        return typeName(type);
    }


    /**
     * Returns a String corresponding to the type argument.
     */
    public static String typeName(int type) {
        // Valid only for the TYPE_* constants 1 to 10. Passing 0 gives null, and any other value
        // throws ArrayIndexOutOfBoundsException.
        return TYPE_NAMES[type];
    }


    /**
     * Returns a String corresponding to the default kind argument.
     */
    public static String defaultName(int kind) {
        // Valid kinds are the DEFAULT_* constants 1 to 3. Passing 0 gives null, and other values
        // throw.
        return DEFAULT_NAMES[kind];
    }


    /**
     * Returns the default value of the attribute.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

} // AttributeDef
