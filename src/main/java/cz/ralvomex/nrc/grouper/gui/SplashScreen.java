package cz.ralvomex.nrc.grouper.gui;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Uvodni okno s obrazkem z baliku gui, zobrazene behem vytvareni grouperu.
 */
public class SplashScreen extends JWindow {

  public SplashScreen(String imageName) {
    // A name without a leading slash is resolved relative to this class's package.
    getContentPane().add(new JLabel(new ImageIcon(SplashScreen.class.getResource(imageName))));
    pack();
  }

  public void splash() {
    setLocationRelativeTo(null);
    setVisible(true);
  }
}
