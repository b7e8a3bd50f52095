/*
 * Fills itself with a raised 3D box in bgColor, for NTTable's upper-left scroll pane corner.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

class Corner extends JComponent {

    Color bgColor = new Color(240,240,240);

    public Corner() { }

    public void paint(Graphics g) {

        g.setColor(bgColor);
        g.fill3DRect(0, 0, getWidth(), getHeight(), true);

    }

}
