package unnamed;

import java.io.Serializable;

/**
 * A list item read from a serialized category stream, shown by its name.
 */
public class Category implements Serializable {
  private int id;
  private String name;

  public Category(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String toString() {
    return name;
  }
}
