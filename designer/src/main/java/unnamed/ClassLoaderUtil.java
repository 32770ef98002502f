/*
 * Static helpers that load and instantiate classes by name and find the current thread's context
 * class loader. The Class objects for Thread and for this class are looked up on first use and
 * cached in public static fields.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassLoaderUtil
{
  public static Class selfClass;
  public static Class threadClass;

  /**
   * A null loader falls back to Class.forName, which uses this class's own loader. newInstance
   * needs an accessible no-argument constructor.
   */
  public static Object instantiate(ClassLoader loader, String className)
    throws InstantiationException, IllegalAccessException, ClassNotFoundException
  {
    Class parserClass = null;
    if (loader == null)
      parserClass = Class.forName(className);
    else {
      parserClass = loader.loadClass(className);
    }

    return parserClass.newInstance();
  }

  public static ClassLoader getContextClassLoader()
  {
    Method method = null;
    try
    {
      // Looked up by reflection. If Thread has no getContextClassLoader, this class's own loader is
      // returned instead.
      method = (threadClass == null ? (threadClass = classForName("java.lang.Thread")) : threadClass).getMethod("getContextClassLoader", null);
    }
    catch (NoSuchMethodException ex)
    {
      return (selfClass == null ? (selfClass = classForName("unnamed.ClassLoaderUtil")) : selfClass).getClassLoader();
    }

    try
    {
      // Reflection failures here are rethrown as UnknownError, which is unchecked, so callers
      // handle no checked exception.
      return (ClassLoader)method.invoke(Thread.currentThread(), null);
    }
    catch (IllegalAccessException ex)
    {
      throw new UnknownError(ex.getMessage());
    }
    catch (InvocationTargetException ex2) {
      throw new UnknownError(ex2.getMessage());
    }
  }

  /**
   * A missing class is turned into NoClassDefFoundError so callers need no checked handling. The
   * class is loaded and initialized through this class's loader.
   */
  public static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
