package app.util;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.List;
import com.sun.lwuit.plaf.Style;

/**
 * Component callbacks for painting, animation, focus, style changes and list cell rendering.
 */
public interface ComponentDelegate
{
  public boolean animate();
  void paint(Graphics g);
  /**
   * Returns the component that draws one list entry; isSelected tells whether that entry is
   * selected.
   */
  public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected);
  public Component getListFocusComponent();
  public boolean isFocusable();
  public void styleChanged(String propertyName, Style sourceStyle);
}
