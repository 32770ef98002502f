package unnamed;

/**
 * This class tracks namespace prefix to URI mappings
 * across nested scopes.
 */
public class NamespaceContext {
	public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

	private String[] prefixes = new String[20];
	private String[] uris = new String[20];
	private int top;

	private String defaultUri;
	private StringStack defaultUriStack = new StringStack(20);
	
	private int declared;
	private IntStack declaredStack = new IntStack(20);
	
	private int depth;
	private IntStack depthStack = new IntStack(20);


  /**
   * Constructor.
   */
  public NamespaceContext() {
	reset();
  }

  /**
   * Clears all mappings and scopes.
   *
   * @see #push
   * @see #pop
   */
  public void reset ()
  {
	defaultUriStack.clear();
	declaredStack.clear();
	depthStack.clear();
	
	top = -1;
	defaultUri = "";
	declared = 0;
	depth = 0;
  }

  /**
   * Enters a new scope.
   */
  public void push ()
  {
	depth++;
	declaredStack.push(declared);
	declared = 0;
  }

  /**
   * Leaves the current scope.
   */
  public void pop ()
  {
	// Restore the saved depth and default URI.
	if (depth <= 0 ) {
	  // Depth 0 means this scope declared the default URI, so the outer depth and URI come back
	  // from the stacks filled by declarePrefix. The saved depth still counts this scope.
	  depth = depthStack.pop() - 1;
	  defaultUri = defaultUriStack.pop();
	} else {
	  depth--;
	}

	// Reset mappings.
	top -= declared;
	// Restored only after top was lowered, since that step needs this scope's own count.
	declared = declaredStack.pop();

  }


  /**
   * Declare a namespace prefix to URI mapping.
   *
   * @param prefix a namespace prefix
   * @param uri the corresponding URI
   */
  public void declarePrefix (String prefix, String uri)
  {
	if (prefix.length() == 0) {
	  // Save depth and default URI, if needed.
	  if (depth > 0) {
		// Depth 0 marks a default URI declared in the current scope, so a second one there
		// overwrites it without saving again.
		depthStack.push(depth);
		defaultUriStack.push(defaultUri);
		// not in scope any more:
		depth = 0;
	  }
	  defaultUri = uri;
	} else {
	  /*
	   * Override previous mappings in the same scope.
	   */
		for (int i = 0; i < declared; i++ ) {
		  if (prefix == prefixes[top - i]) {
		uris[top - i] = uri;
		return;
	  }
	}
	
	top++;
	declared++;
	
	if (top >= prefixes.length) {
	  /*
	   * Growing.
	   */
	  int currentSize = prefixes.length;
	  // Both arrays grow together, 20 to 40, so a prefix and its URI keep sharing an index.
	  int newSize = currentSize * 2;
	  String[] tmpPrefix = new String[newSize];
	  String[] tmpUri = new String[newSize];
	  System.arraycopy(prefixes, 0, tmpPrefix, 0, currentSize);
	  System.arraycopy(uris, 0, tmpUri, 0, currentSize);
	  prefixes = tmpPrefix;
	  uris = tmpUri;
	}
	  prefixes[top] = prefix;
	  uris[top] = uri;
	}

  }

  /**
   * Return the current default namespace URI.
   *
   * @return the current default namespace URI, or
   *  an empty string if none is active.
   */
  public String getDefaultUri() {
	return defaultUri;
  }

  /**
   * Return the current URI for a namespace prefix.
   *
   * @param prefix the prefix to look up.
   * @return the current URI, or an empty string
   *  if none is active.
   */
  public String getUri (String prefix) {
	if (prefix == null || prefix.length() == 0) {
	  return defaultUri;
	} else if (prefix == "xml") { // requires an exact string match
	  return XML_NAMESPACE;
	}
	// Searching from the top lets inner scopes shadow outer declarations.
	for (int i = top; i >= 0; i--) {
	  if (prefix == prefixes[i]) {
	return uris[i];
	  }
	}
	return "";
  }

  /**
   * Return the number of currently declared namespace prefixes.
   *
   * @return the number of prefixes active in the current scope.
   * @see #getUri
   */
  public int getMappingCount ()
  {
	return declared + ((depth == 0 && defaultUri != "") ? 1 : 0);
  }
 

  /**
   * Return a currently-defined prefix.
   *
   * @param i the index of the prefix in the current scope.
   * @return the prefix, or an empty string for the default namespace.
   * @see #getMappingCount
   */
  public String getPrefix (int i)
  {
	// Index declared, one past the newest prefix, stands for the default namespace, matching the
	// extra slot counted by getMappingCount.
	if (i == declared && depth == 0 && defaultUri != "") {
	  return "";
	} else {
	  // Indices run newest first: with top 7, i 0 reads slot 7 and i 2 reads slot 5.
	  return prefixes[top - i];
	}
  }

}

// end of NamespaceContext.java
