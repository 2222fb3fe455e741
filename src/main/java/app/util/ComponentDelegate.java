package app.util;

/**
 * A script command: ForthInterpreter.register files it under a key, and a script that names the
 * key runs isFocusable().
 */
public interface ComponentDelegate
{
  public boolean isFocusable();
}
