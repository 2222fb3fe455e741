package app.util;

/**
 * Component callbacks for painting, animation, focus, style changes and list cell rendering.
 */
public interface ComponentDelegate
{
  public boolean isFocusable();
}
