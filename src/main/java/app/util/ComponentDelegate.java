package app.util;

/**
 * A script command: ForthInterpreter.register files it under a key, and a script that names the
 * key runs executeCommand().
 */
public interface ComponentDelegate
{
  public boolean executeCommand();
}
