/*
 * Builds the main Swing window of the grouper. It has an interactive tab, where one case is typed
 * field by field, and a file tab, which names an input file and an output file. Each tab has its
 * own start button, and each starts a new GrouperThread over the single Grouper created while the
 * splash screen is up. A focus loss in any input control, the mouse entering a start button, and a
 * tab switch all call checkVerifiers on that tab's panel; it recolors conditionally required
 * fields and returns true only when every required verified field is filled and passes its
 * verifier. A state change on either start button copies that button's action listeners and
 * enabled state onto the toolbar run button and the run menu item. Interactive runs pass the
 * string built by createInputSentence, file runs pass two File objects, and most toolbar buttons
 * act through doClick on a menu item that holds the handler.
 */
package cz.ralvomex.nrc.grouper.gui;

import cz.ralvomex.nrc.grouper.Grouper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Every control is a field so that jbInit, the event handlers, the verifier map and the thread
 * setup all work on the same instances. Between runs, what changes is grouperThread and the texts,
 * colors and enabled flags of these components.
 */
public class GrouperGuiFrm extends JFrame {
  //values of propuusteni
  private String kodPropVals[][] = new String[][]{
    new String[]{"00", "Pokra\u010duje \u00fastavn\u00ed p\u00e9\u010de na stejn\u00e9m l\u016f\u017eku"},
    new String[]{"01", "Pacient propu\u0161t\u011bn do ambulantn\u00ed p\u00e9\u010de"},
    new String[]{"02", "Pacient p\u0159elo\u017een do \u00fastavn\u00ed p\u00e9\u010de - do za\u0159\u00edzen\u00ed soci\u00e1ln\u00ed p\u00e9\u010de"},
    new String[]{"03", "Pacient p\u0159elo\u017een do \u00fastavn\u00ed p\u00e9\u010de - na l\u016f\u017eko jin\u00e9 odbornosti t\u00e9ho\u017e SZZ"},
    new String[]{"04", "Pacient p\u0159elo\u017een do \u00fastavn\u00ed p\u00e9\u010de - do l\u00e9\u010debny dlouhodob\u011b nemocn\u00fdch"},
    new String[]{"05", "Pacient p\u0159elo\u017een do \u00fastavn\u00ed p\u00e9\u010de - do jin\u00e9ho zdrav. za\u0159\u00edzen\u00ed. kter\u00e9 nen\u00ed za\u0159\u00edzen\u00edm soc. p\u00e9\u010de ani l\u00e9\u010debnou dlouhodob\u011b nemocn\u00fdch"},
    new String[]{"06", "Pacient propu\u0161t\u011bn do ambulantn\u00ed p\u00e9\u010de - p\u0159ed\u010dasn\u00e9 ukon\u010den\u00ed hospitalizace"},
    new String[]{"07", "Pacient zem\u0159el - vystaven poukaz na pitvu"},
    new String[]{"08", "Pacient zem\u0159el - nevystaven poukaz na pitvu"}
  };
  //values of pohlavi
  private String kodPohlavi[][] = new String[][]{
    new String[]{"0/U/u", "Neur\u010den\u00e9"},
    new String[]{"1/M/m", "Mu\u017e"},
    new String[]{"2/F/f", "\u017dena"},
    new String[]{"3/I/i", "Nedefinovateln\u00e9"}
  };

  //images
  private ImageIcon imageHelp = new ImageIcon(GrouperGuiFrm.class.getResource("help.gif"));
  /**
   * Images are looked up relative to this class's package while the fields are initialised, before
   * the constructor's try block runs. A missing image file therefore makes construction of the
   * frame fail with an exception thrown straight to the caller.
   */
  private ImageIcon imageDrgFileIn = new ImageIcon(GrouperGuiFrm.class.getResource("drgfilein.gif"));
  private ImageIcon imageDrgFileOut = new ImageIcon(GrouperGuiFrm.class.getResource("drgfileout.gif"));
  private ImageIcon imageInterrupt = new ImageIcon(GrouperGuiFrm.class.getResource("interrupt.gif"));
  private ImageIcon imageExit = new ImageIcon(GrouperGuiFrm.class.getResource("exit.gif"));
  private ImageIcon imageRun = new ImageIcon(GrouperGuiFrm.class.getResource("run.gif"));
  private ImageIcon imageOpen = new ImageIcon(GrouperGuiFrm.class.getResource("openfile.gif"));
  private ImageIcon imageInputForm = new ImageIcon(GrouperGuiFrm.class.getResource("inputform.gif"));
  private ImageIcon imageInfo = new ImageIcon(GrouperGuiFrm.class.getResource("info.gif"));

  //controls
  private JButton menuBtbuttonHelp = new JButton();
  /**
   * The two toggle buttons show which tab is selected. RootTabPanel_stateChanged sets them, and
   * their own action handlers switch tabs through the menu items.
   */
  private JToggleButton menuBtInterAktivTabForm = new JToggleButton();
  private JToggleButton menuBtFileTabForm = new JToggleButton();
  private JToolBar toolBar = new JToolBar();
  /**
   * One shared message line. The focus handlers, the menu change listeners, both ComboRenderers,
   * the verifier map and every GrouperThread all write to this same label.
   */
  private JLabelStatus statusBar = new JLabelStatus();

  private JMenuItem menuHelpAbout = new JMenuItem();
  private JMenu menuHelp = new JMenu();
  private JMenuItem menuFileExit = new JMenuItem();
  private JMenu menuFile = new JMenu();
  private JMenuBar menuBar = new JMenuBar();

  private JPanel panelCenter = new JPanel();
  private BorderLayout layoutMain = new BorderLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Tab index 0 is InterAktivTabForm and index 1 is FileTabForm, an order fixed by the addTab
   * calls in jbInit. RootTabPanel_stateChanged, the two tab menu handlers and the indices given to
   * GrouperThread.setComponents all rely on it.
   */
  private JTabbedPane RootTabPanel = new JTabbedPane();
  private JPanel InterAktivTabForm = new JPanel();
  private JPanel FileTabForm = new JPanel();
  /**
   * PanelInputData and PanelInOutFile use absolute positioning, so each child's setBounds
   * rectangle is its final place. These two panels are what checkVerifiers scans.
   */
  private JPanel PanelInputData = new JPanel();
  private JPanel PanelOutputData = new JPanel();
  private JPanel PanelInOutFile = new JPanel();

  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel jLInputFile = new JLabel();
  /**
   * The input and output path fields are the two verified fields on the file tab. Their focus loss
   * re-checks the file panel, and the chooser buttons next to them fill them with absolute paths.
   */
  private JTextFieldVerified jTInputFile = new JTextFieldVerified();
  private JButton jBInputFile = new JButton(imageOpen);
  private JLabel jLOutputFile = new JLabel();
  private JTextFieldVerified jTOutputFile = new JTextFieldVerified();
  private JButton jBOutputFile = new JButton(imageOpen);
  private JLabel jLIDpripadu = new JLabel();
  private JTextFieldVerified jTIDpripadu = new JTextFieldVerified();
  private JTextFieldVerified jTDatPrij = new JTextFieldVerified();
  private JLabel jLDatPrij = new JLabel();
  private JLabel jLDatProp = new JLabel();
  private JTextFieldVerified jTDatProp = new JTextFieldVerified();
  private JComboBox jCBKodProp = new JComboBox();
  private JLabel jLKodProp = new JLabel();
  private JLabel jLPrijmDiag = new JLabel();
  private JTextFieldVerified jTPrijmDiag = new JTextFieldVerified();
  private JTextFieldVerified jTZaklDiag = new JTextFieldVerified();
  private JLabel jLZaklDiag = new JLabel();
  /**
   * Fourteen fields kept in an array so that jbInit can configure them in a loop and
   * createInputSentence can append them in index order. That index order is their order in the
   * sentence.
   */
  private JTextFieldVerified jTVedlDiags[] = new JTextFieldVerified[]{
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(),
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(),
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(),
    new JTextFieldVerified(), new JTextFieldVerified()
  };
  /**
   * These numbered aliases refer to the same objects as the array elements. They are used for
   * per-field bounds, tooltips and adding to the panel, so the array entry and its alias must stay
   * the same object.
   */
  private JTextFieldVerified jTVedlDiag0 = jTVedlDiags[0];
  private JTextFieldVerified jTVedlDiag1 = jTVedlDiags[1];
  private JTextFieldVerified jTVedlDiag2 = jTVedlDiags[2];
  private JTextFieldVerified jTVedlDiag3 = jTVedlDiags[3];
  private JTextFieldVerified jTVedlDiag4 = jTVedlDiags[4];
  private JTextFieldVerified jTVedlDiag5 = jTVedlDiags[5];
  private JTextFieldVerified jTVedlDiag6 = jTVedlDiags[6];
  private JTextFieldVerified jTVedlDiag7 = jTVedlDiags[7];
  private JTextFieldVerified jTVedlDiag8 = jTVedlDiags[8];
  private JTextFieldVerified jTVedlDiag9 = jTVedlDiags[9];
  private JTextFieldVerified jTVedlDiag10 = jTVedlDiags[10];
  private JTextFieldVerified jTVedlDiag11 = jTVedlDiags[11];
  private JTextFieldVerified jTVedlDiag12 = jTVedlDiags[12];
  private JTextFieldVerified jTVedlDiag13 = jTVedlDiags[13];
  private JLabel jLVedlDiag = new JLabel();

  private GridBagLayout gridBagLayout3 = new GridBagLayout();

  private JLabel jLDRG = new JLabel();
  private JTextField jTDRG = new JTextField();
  private JLabel jLChybStavDRG = new JLabel();
  /**
   * Created in jbInit from the name-to-component map. It hands out InputVerifier instances by key,
   * and one instance can be shared by several fields, as the date and diagnosis fields show.
   */
  private TextFieldVerifiers tfInterAktivVerifiers = null;
  private JTextField jTChybStavDRG = new JTextField();
  private JLabel jLChybPriznDiag = new JLabel();
  private JTextField jTChybPriznDiag = new JTextField();
  private JLabel jLChybPriznVyk = new JLabel();
  private JTextField jTChybPriznVyk = new JTextField();
  private JLabel jLGrouperId = new JLabel();
  private JTextField jTGrouperId = new JTextField();
  private JMenuItem menuInterAktiv = new JMenuItem();
  private JMenuItem menuZpracFile = new JMenuItem();
  private JLabel jLPacient = new JLabel();
  private JTextFieldVerified jTPacient = new JTextFieldVerified();
  private JLabel jLJmeno = new JLabel();
  private JTextFieldVerified jTJmeno = new JTextFieldVerified();
  private JLabel jLDatNar = new JLabel();
  private JTextFieldVerified jTDatNar = new JTextFieldVerified();
  private JLabel jLVekVLetech = new JLabel();
  private JTextFieldVerified jTVekVLetech = new JTextFieldVerified();
  private JLabel jLVekVeDnech = new JLabel();
  private JTextFieldVerified jTVekVeDnech = new JTextFieldVerified();
  private JLabel jLPohlavi = new JLabel();
  private JComboBox jCBPohlavi = new JComboBox();
  private JLabel jLPorodVaha = new JLabel();
  private JTextFieldVerified jTPorodVaha = new JTextFieldVerified();
  private JLabel jLPriznakNarozeni = new JLabel();
  private JRadioButton jRBPriznakNarozeniA = new JRadioButton();
  private JRadioButton jRBPriznakNarozeniN = new JRadioButton();
  private ButtonGroup jRBPriznakGroup = new ButtonGroup();
  /**
   * Fifteen fields kept in an array for the same looping as the diagnosis fields. They are
   * appended after all fourteen diagnosis fields in createInputSentence.
   */
  private JTextFieldVerified jTVykons[] = new JTextFieldVerified[]{
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(),
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(),
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified(),
    new JTextFieldVerified(), new JTextFieldVerified(), new JTextFieldVerified()
  };
  /**
   * Aliases of the array elements, used for bounds, tooltips and panel placement, so each must
   * stay the same object as its array slot.
   */
  private JTextFieldVerified jTVykon0 = jTVykons[0];
  private JTextFieldVerified jTVykon1 = jTVykons[1];
  private JTextFieldVerified jTVykon2 = jTVykons[2];
  private JTextFieldVerified jTVykon3 = jTVykons[3];
  private JTextFieldVerified jTVykon4 = jTVykons[4];
  private JTextFieldVerified jTVykon5 = jTVykons[5];
  private JTextFieldVerified jTVykon6 = jTVykons[6];
  private JTextFieldVerified jTVykon7 = jTVykons[7];
  private JTextFieldVerified jTVykon8 = jTVykons[8];
  private JTextFieldVerified jTVykon9 = jTVykons[9];
  private JTextFieldVerified jTVykon10 = jTVykons[10];
  private JTextFieldVerified jTVykon11 = jTVykons[11];
  private JTextFieldVerified jTVykon12 = jTVykons[12];
  private JTextFieldVerified jTVykon13 = jTVykons[13];
  private JTextFieldVerified jTVykon14 = jTVykons[14];
  private JLabel jLVykony = new JLabel();
  private JButton jBFileStartBaseGrouper = new JButton();
  private JButton jBInterAktivStartBaseGrouper = new JButton();
  private JButton menuBtInfo = new JButton();
  private JButton menuBtExit = new JButton();
  private JButton menuBtRun = new JButton();
  private JMenuItem menuRun = new JMenuItem();
  private JButton menuBtInputFile = new JButton();
  private JButton menuBtOutputFile = new JButton();
  private ActionMap actionMap1 = new ActionMap();
  private JMenuItem menuNapoveda = new JMenuItem();
  private JLabel jLDelkaHosp = new JLabel();
  private JTextFieldVerified jTDelkaHosp = new JTextFieldVerified();
  /**
   * Created on the first help request and reused after that.
   */
  private UserHelp uh = null;
  /**
   * Replaced by a new thread at each start, and set back to null in
   * jBStartButtonGrouper_stateChanged once the run has a non-null sentence and is no longer
   * running. While it runs, checkVerifiers returns false, so any re-check keeps both start buttons
   * disabled.
   */
  private GrouperThread grouperThread = null;
  private Process processInetBrowser = null;
  private JButton menuBtInterrupt = new JButton();
  private JMenuItem menuInterrupt = new JMenuItem();
  /**
   * Built once in jbInit and handed to every GrouperThread, so all runs share one Grouper.
   */
  private Grouper grouper = null;
  /**
   * Kept as a field so the constructor's catch block can dispose of the splash if jbInit fails
   * after showing it.
   */
  private SplashScreen splashScreen = null;
  private JButton jBFileInterruptBaseGrouper = new JButton();

  /**
   * Constructor
   */
  public GrouperGuiFrm() {
    // Any exception from jbInit, including one from the Grouper constructor, is shown in an error
    // dialog and the JVM then exits with status -1. No half-built frame reaches the caller.
    try {
      jbInit();
    }
    catch (Exception e) {
      // splashScreen is null if jbInit fails before it is created
      if (splashScreen != null) {
        splashScreen.dispose();
      }
      JOptionPane.showMessageDialog(this, e, "Chyba aplikace", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      System.exit(-1);
    }
  }

  /**
   * Order matters here in several places. Component names are set before they serve as map keys,
   * the verifier map is complete before verifiers are attached, and the interactive start button's
   * enabled state is computed last, after max lengths, data types and verifiers are all in place.
   */
  private void jbInit() throws Exception {
    //  get and display splash screen
    splashScreen = new SplashScreen("anhour.gif");
    // The splash stays up only while the Grouper is constructed.
    splashScreen.splash();
    //  create Grouper
    grouper = new Grouper();

    // If the Grouper constructor throws, this dispose is skipped and the constructor's catch block
    // disposes of the splash instead.
    splashScreen.dispose();

    setIconImage(imageInputForm.getImage());
    // Each listener is an anonymous class that only forwards to a private handler method below.
    // The wiring lives here, and the behaviour lives in those methods.
    menuBtbuttonHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtbuttonHelp_actionPerformed(e);
      }
    });
    menuBtInterAktivTabForm.setModel(new javax.swing.JToggleButton.ToggleButtonModel());
    menuBtInterAktivTabForm.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtInterAktivTabForm_actionPerformed(e);
      }
    });
    // First cell of the procedure grid. The other fourteen cells are placed later in four columns
    // 50 pixels apart, at x 490, 540, 590 and 640, and four rows 25 pixels apart, from y 235 to
    // 310.
    jTVykon0.setBounds(new Rectangle(490, 235, 50, 25));
    // The group makes the two birth-flag buttons exclusive. The "no" button is selected at the end
    // of jbInit, so getSelection() in createInputSentence always has a button to return.
    jRBPriznakGroup.add(jRBPriznakNarozeniA);
    jRBPriznakGroup.add(jRBPriznakNarozeniN);
    // Each combo gets its own renderer instance, but both write to the same status bar whenever a
    // selected cell is painted.
    jCBPohlavi.setRenderer(new ComboRenderer(statusBar));
    jCBKodProp.setRenderer(new ComboRenderer(statusBar));
    // The custom UI sizes the popup to the combo's preferred width. That width comes from the
    // widest item, so the long texts are visible even though the combos are placed only 200 pixels
    // wide.
    jCBKodProp.setUI(new VariableSizeComboBoxUI());
    jCBPohlavi.setUI(new VariableSizeComboBoxUI());
    // addItem on an empty combo selects the first item it receives, so each combo always has a
    // selected item. createInputSentence casts and reads that item without a null check.
    for (int i = 0; i < kodPropVals.length; i++) {
      jCBKodProp.addItem(new ComboItems(kodPropVals[i][0],
          kodPropVals[i][0] + " - " + kodPropVals[i][1]));
    }
    for (int i = 0; i < kodPohlavi.length; i++) {
      jCBPohlavi.addItem(new ComboItems(kodPohlavi[i][0],
          kodPohlavi[i][0] + " - " + kodPohlavi[i][1]));
    }
    // Closing the window does nothing by itself. The window listener added later routes the close
    // to exitApplication, which asks for confirmation first.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    //init verifiers
    Hashtable htBindTfInterAktivVerifiersComps = new Hashtable();
    // The file tab's interrupt button starts disabled, like the interrupt menu item and toolbar
    // button. Those three are handed to the thread through setInterruptComponents when a file run
    // starts.
    jBFileInterruptBaseGrouper.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBFileInterruptBaseGrouper_actionPerformed(e);
      }
    });
    jBFileInterruptBaseGrouper.setText("P\u0159eru\u0161it");
    jBFileInterruptBaseGrouper.setBounds(new Rectangle(355, 110, 120, 30));
    jBFileInterruptBaseGrouper.setEnabled(false);
    jBFileInterruptBaseGrouper.setIcon(imageInterrupt);
    jBFileInterruptBaseGrouper.setToolTipText("P\u0159eru\u0161en\u00e9 zpracov\u00e1n\u00ed");
    menuBtInterrupt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtInterrupt_actionPerformed(e);
      }
    });
    menuInterrupt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuInterrupt_actionPerformed(e);
      }
    });
    menuInterrupt.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        menuInterrupt_stateChanged(e);
      }
    });
    // Ctrl+C triggers the interrupt menu item, which asks for confirmation only while a run is
    // active.
    menuInterrupt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false));
    menuInterrupt.setEnabled(false);
    menuInterrupt.setIcon(imageInterrupt);
    menuInterrupt.setText("P\u0159eru\u0161en\u00ed zpracov\u00e1n\u00ed");
    menuBtInterrupt.setEnabled(false);
    menuBtInterrupt.setIcon(imageInterrupt);
    menuBtInterrupt.setToolTipText("P\u0159eru\u0161en\u00ed zpracov\u00e1n\u00ed");
    jBFileStartBaseGrouper.setToolTipText("Provede zpracov\u00e1n\u00ed vstupn\u00edho souboru");
    jBInterAktivStartBaseGrouper.setToolTipText("Provede zpracov\u00e1n\u00ed dat v interaktivn\u00edm formul\u00e1\u0159i");
    // Yellow marks a field as required. checkVerifiers treats a verified field that is yellow and
    // blank as blocking the start button. It compares by identity, which works because
    // Color.yellow and Color.YELLOW are the same constant.
    jTVekVeDnech.setBackground(Color.yellow);
    // Re-checking when the start button gains focus brings its enabled state up to date when the
    // user tabs onto it.
    jBInterAktivStartBaseGrouper.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jBInterAktivStartBaseGrouper_focusGained(e);
      }
    });
    jTVekVLetech.setBackground(Color.yellow);
    jTDatNar.setBackground(Color.yellow);
    jTDatPrij.setBackground(Color.yellow);
    // Labels are right-aligned against their fields, and the fields start at a shared x position
    // per column.
    jLInputFile.setHorizontalAlignment(SwingConstants.RIGHT);
    jLOutputFile.setHorizontalAlignment(SwingConstants.RIGHT);
    jLDRG.setHorizontalAlignment(SwingConstants.RIGHT);
    jLChybStavDRG.setHorizontalAlignment(SwingConstants.RIGHT);
    jLChybPriznDiag.setHorizontalAlignment(SwingConstants.RIGHT);
    jLChybPriznVyk.setHorizontalAlignment(SwingConstants.RIGHT);
    jLGrouperId.setHorizontalAlignment(SwingConstants.RIGHT);
    jLPacient.setHorizontalAlignment(SwingConstants.RIGHT);
    jLJmeno.setHorizontalAlignment(SwingConstants.RIGHT);
    jLDatNar.setHorizontalAlignment(SwingConstants.RIGHT);
    jLVekVLetech.setHorizontalAlignment(SwingConstants.RIGHT);
    jLVekVeDnech.setHorizontalAlignment(SwingConstants.RIGHT);
    jLPohlavi.setHorizontalAlignment(SwingConstants.RIGHT);
    jLPorodVaha.setHorizontalAlignment(SwingConstants.RIGHT);
    jLPriznakNarozeni.setHorizontalAlignment(SwingConstants.RIGHT);
    jLVykony.setHorizontalAlignment(SwingConstants.RIGHT);
    jLVedlDiag.setHorizontalAlignment(SwingConstants.RIGHT);
    jLZaklDiag.setHorizontalAlignment(SwingConstants.RIGHT);
    jLPrijmDiag.setHorizontalAlignment(SwingConstants.RIGHT);
    jLKodProp.setHorizontalAlignment(SwingConstants.RIGHT);
    jLDelkaHosp.setHorizontalAlignment(SwingConstants.RIGHT);
    jLDatProp.setHorizontalAlignment(SwingConstants.RIGHT);
    jLIDpripadu.setHorizontalAlignment(SwingConstants.RIGHT);
    jLDatPrij.setHorizontalAlignment(SwingConstants.RIGHT);
    jTDatPrij.setBounds(new Rectangle(145, 55, 115, 25));
    // Links the label to the field for accessibility and mnemonic focus.
    jLDatPrij.setLabelFor(jTDatPrij);
    menuNapoveda.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuNapoveda_actionPerformed(e);
      }
    });
    menuBtFileTabForm.setModel(new javax.swing.JToggleButton.ToggleButtonModel());
    // Re-checking the file panel when the mouse enters the start button updates its enabled state
    // before a click.
    jBFileStartBaseGrouper.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jBFileStartBaseGrouper_mouseEntered(e);
      }
    });
    // On the file fields, focus gain shows the field's tooltip in the status bar and focus loss
    // re-checks the file panel.
    jTOutputFile.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTFile_focusLost(e);
      }
    });
    jTInputFile.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTFile_focusLost(e);
      }
    });
    jTOutputFile.setToolTipText("V\u00fdstupn\u00ed soubor");
    jTInputFile.setToolTipText("Vstupn\u00ed soubor");
    // This change listener is what keeps the toolbar run button and the run menu item tied to a
    // start button. It fires whenever the button's model changes, including its enabled state and
    // rollover.
    jBInterAktivStartBaseGrouper.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jBStartButtonGrouper_stateChanged(e);
      }
    });
    jBInterAktivStartBaseGrouper.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBInterAktivStartBaseGrouper_actionPerformed(e);
      }
    });
    jBInterAktivStartBaseGrouper.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jBInterAktivStartBaseGrouper_mouseEntered(e);
      }
    });
    // The radio buttons and combos are not verified fields, but their focus loss still re-checks
    // the interactive panel, so moving through them also refreshes the start button.
    jRBPriznakNarozeniN.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jRBPriznakNarozeniA.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jCBPohlavi.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jCBKodProp.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTPorodVaha.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTVekVeDnech.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTVekVLetech.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTDatNar.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTJmeno.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTPacient.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTZaklDiag.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTPrijmDiag.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTDelkaHosp.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTDatProp.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTDatPrij.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    jTIDpripadu.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        jComponent_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        jTInteraktiv_focusLost(e);
      }
    });
    // These action commands become the single birth-flag character in the input sentence: "0" for
    // the default "no" button and "1" for "yes".
    jRBPriznakNarozeniN.setActionCommand("0");
    jRBPriznakNarozeniA.setActionCommand("1");
    // This field is read-only and has no input verifier, so checkVerifiers skips it. It is
    // registered in the verifier map under its name, and its text is still appended to the
    // sentence.
    jTDelkaHosp.setEditable(false);
    jTDelkaHosp.setBackground(Color.white);
    jTDelkaHosp.setBounds(new Rectangle(145, 105, 50, 25));
    jTDelkaHosp.setToolTipText("D\u00e9lka hospitalizace");
    jLDelkaHosp.setBounds(new Rectangle(10, 105, 130, 25));
    jLDelkaHosp.setText("D\u00e9lka hospitalizace:");
    jTDatNar.setToolTipText("Datum narozen\u00ed");
    jTVedlDiag13.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 14");
    jTVedlDiag12.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 13");
    jTVedlDiag11.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 12");
    jTVedlDiag10.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 11");
    jTVedlDiag9.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 10");
    jTVedlDiag8.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 9");
    jTVedlDiag7.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 8");
    jTVedlDiag6.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 7");
    jTVedlDiag5.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 6");
    jTVedlDiag4.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 5");
    jTVedlDiag3.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 4");
    jTVedlDiag2.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 3");
    jTVedlDiag1.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 2");
    jTVedlDiag0.setToolTipText("Vedlej\u0161\u00ed diagn\u00f3za 1");
    jTZaklDiag.setToolTipText("Z\u00e1kladn\u00ed diagn\u00f3za");
    jTPrijmDiag.setToolTipText("P\u0159\u00edjmov\u00e1 diagn\u00f3za");
    jCBKodProp.setToolTipText("K\u00f3d propu\u0161t\u011bn\u00ed");
    jTDatProp.setToolTipText("Datum propu\u0161t\u011bn\u00ed");
    jTDatPrij.setToolTipText("Datum p\u0159\u00edjmu");
    jTIDpripadu.setToolTipText("Idenitifikace p\u0159\u00edpadu");
    jTVykon14.setToolTipText("V\u00fdkon 15");
    jTVykon13.setToolTipText("V\u00fdkon 14");
    jTVykon12.setToolTipText("V\u00fdkon 13");
    jTVykon11.setToolTipText("V\u00fdkon 12");
    jTVykon10.setToolTipText("V\u00fdkon 11");
    jTVykon9.setToolTipText("V\u00fdkon 10");
    jTVykon8.setToolTipText("V\u00fdkon 9");
    jTVykon7.setToolTipText("V\u00fdkon 8");
    jTVykon6.setToolTipText("V\ufffdkon 7");
    jTVykon5.setToolTipText("V\u00fdkon 6");
    jTVykon4.setToolTipText("V\u00fdkon 5");
    jTVykon3.setToolTipText("V\u00fdkon 4");
    jTVykon2.setToolTipText("V\u00fdkon 3");
    jTVykon1.setToolTipText("V\u00fdkon 2");
    jTVykon0.setToolTipText("V\u00fdkon 1");
    jRBPriznakNarozeniN.setToolTipText("P\u0159\u00edznak narozen\u00ed NE");
    jRBPriznakNarozeniA.setToolTipText("P\u0159\u00edznak narozen\u00ed ANO");
    jTPorodVaha.setToolTipText("Porodn\u00ed v\u00e1ha");
    jCBPohlavi.setToolTipText("Pohlav\u00ed");
    jTVekVeDnech.setToolTipText("V\u011bk ve dnech");
    jTVekVLetech.setToolTipText("V\u011bk v letech");
    // checkVerifiers matches fields against its dependency table by name, so these fields need
    // names. The three date names set just below also become keys in the verifier map.
    jTVekVLetech.setName("jTVekVLetech");
    jTVekVeDnech.setName("jTVekVeDnech");
    jTJmeno.setToolTipText("Jm\u00e9no");
    jTPacient.setToolTipText("Pacient");
    // These names must be set before the map is filled, because the map takes the date fields'
    // keys from getName().
    jTDatNar.setName("jTDatNar");
    jTDatPrij.setName("jTDatPrij");
    jTDatProp.setName("jTDatProp");
    // The combos are colored yellow as required but are not JTextFieldVerified, so checkVerifiers
    // never checks them. They always hold a selection anyway.
    jTZaklDiag.setBackground(Color.yellow);
    jCBPohlavi.setBackground(Color.yellow);
    jCBKodProp.setBackground(Color.yellow);
    jTOutputFile.setBackground(Color.yellow);
    jTInputFile.setBackground(Color.yellow);
    menuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.ALT_MASK, false));
    menuRun.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK, false));
    menuZpracFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK, false));
    menuInterAktiv.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.ALT_MASK, false));
    menuHelpAbout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0, false));
    menuNapoveda.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
    // A JMenuItem fires a ChangeEvent when it is armed by hover or keyboard, so these listeners
    // give a status-bar hint before the item is chosen.
    menuNapoveda.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        menuNapoveda_stateChanged(e);
      }
    });
    menuNapoveda.setIcon(imageHelp);
    menuNapoveda.setMnemonic('P');
    menuNapoveda.setText("N\u00e1pov\u011bda");
    menuFileExit.setMnemonic('K');
    menuRun.setMnemonic('Z');
    menuZpracFile.setMnemonic('P');
    menuInterAktiv.setMnemonic('I');
    menuHelpAbout.setMnemonic('O');
    menuHelp.setMnemonic('N');
    menuFile.setMnemonic('S');
    // Both toolbar file buttons start disabled. They click the choosers next to the path fields,
    // and RootTabPanel_stateChanged enables and shows them only on the file tab.
    menuBtOutputFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtOutputFile_actionPerformed(e);
      }
    });
    menuBtOutputFile.setIcon(imageDrgFileOut);
    menuBtOutputFile.setToolTipText("Soubor (adres\u00e1\u0159) v\u00fdstupn\u00edch v\u011bt grouperu");
    menuBtOutputFile.setEnabled(false);
    menuBtInputFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtInputFile_actionPerformed(e);
      }
    });
    menuBtInputFile.setEnabled(false);
    menuBtInputFile.setToolTipText("Soubor vstupn\u00edch v\u011bt grouperu");
    menuBtInputFile.setIcon(imageDrgFileIn);
    jBOutputFile.setToolTipText("Soubor (adres\u00e1\u0159) v\u00fdstupn\u00edch v\u011bt grouperu");
    jBInputFile.setToolTipText("Soubor vstupn\u00edch v\u011bt grouperu");
    jBOutputFile.setIcon(imageDrgFileOut);
    jBInputFile.setIcon(imageDrgFileIn);
    // The run menu item and toolbar button start disabled. They get listeners and an enabled state
    // only when a start button's state changes.
    menuRun.setEnabled(false);
    menuRun.setIcon(imageRun);
    menuRun.setText("Zpracovat");
    // The file start button shares the same change listener as the interactive one, so whichever
    // button changed state last feeds the run controls.
    jBFileStartBaseGrouper.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jBStartButtonGrouper_stateChanged(e);
      }
    });
    menuBtRun.setEnabled(false);
    menuBtRun.setIcon(imageRun);
    menuBtRun.setToolTipText("Zpracovat data ve formul\u00e1\u0159i");
    jBFileStartBaseGrouper.setIcon(imageRun);
    jBInterAktivStartBaseGrouper.setIcon(imageRun);
    menuBtExit.setToolTipText("Ukon\u010den\u00ed aplikace");
    menuBtExit.setIcon(imageExit);
    menuBtExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtExit_actionPerformed(e);
      }
    });
    menuFileExit.setIcon(imageExit);
    menuHelpAbout.setIcon(imageInfo);
    menuZpracFile.setIcon(imageOpen);
    menuInterAktiv.setIcon(imageInputForm);
    menuBtFileTabForm.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtFileTabForm_actionPerformed(e);
      }
    });
    menuBtInfo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuBtInfo_actionPerformed(e);
      }
    });
    menuBtInfo.setIcon(imageInfo);
    menuBtInfo.setToolTipText("Informace o aplikaci");
    // The interactive start button starts disabled, and its real state is set at the end of jbInit
    // once verifiers exist.
    jBInterAktivStartBaseGrouper.setEnabled(false);
    jBInterAktivStartBaseGrouper.setAlignmentY((float) 1.0);
    jBInterAktivStartBaseGrouper.setBounds(new Rectangle(310, 305, 120, 30));
    jBInterAktivStartBaseGrouper.setText("Zpracovat");
    jBFileStartBaseGrouper.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBFileStartBaseGrouper_actionPerformed(e);
      }
    });
    jBFileStartBaseGrouper.setEnabled(false);
    jBFileStartBaseGrouper.setBounds(new Rectangle(225, 110, 120, 30));
    jBFileStartBaseGrouper.setText("Zpracovat");
    jLVykony.setBounds(new Rectangle(435, 275, 50, 25));
    jLVykony.setText("V\u00fdkony:");
    jTVykon14.setBounds(new Rectangle(590, 310, 50, 25));
    jTVykon13.setBounds(new Rectangle(540, 310, 50, 25));
    jTVykon12.setBounds(new Rectangle(490, 310, 50, 25));
    jTVykon11.setBounds(new Rectangle(640, 285, 50, 25));
    jTVykon10.setBounds(new Rectangle(590, 285, 50, 25));
    jTVykon9.setBounds(new Rectangle(540, 285, 50, 25));
    jTVykon8.setBounds(new Rectangle(490, 285, 50, 25));
    jTVykon7.setBounds(new Rectangle(640, 260, 50, 25));
    jTVykon6.setBounds(new Rectangle(590, 260, 50, 25));
    jTVykon5.setBounds(new Rectangle(540, 260, 50, 25));
    jTVykon4.setBounds(new Rectangle(490, 260, 50, 25));
    jTVykon3.setBounds(new Rectangle(640, 235, 50, 25));
    jTVykon2.setBounds(new Rectangle(590, 235, 50, 25));
    jTVykon1.setBounds(new Rectangle(540, 235, 50, 25));

    // Keys must match the lookups that TextFieldVerifiers makes. The three date entries take their
    // keys from the names set earlier, which here equal the field names.
    htBindTfInterAktivVerifiersComps.put("jBFileStartBaseGrouper", jBFileStartBaseGrouper);
    htBindTfInterAktivVerifiersComps.put("jTInputFile", jTInputFile);
    htBindTfInterAktivVerifiersComps.put("jTOutputFile", jTOutputFile);
    htBindTfInterAktivVerifiersComps.put("statusBar", statusBar);
    htBindTfInterAktivVerifiersComps.put("jTVekVLetech", jTVekVLetech);
    htBindTfInterAktivVerifiersComps.put("jTVekVeDnech", jTVekVeDnech);
    htBindTfInterAktivVerifiersComps.put("jTPorodVaha", jTPorodVaha);
    htBindTfInterAktivVerifiersComps.put("jTDelkaHosp", jTDelkaHosp);
    htBindTfInterAktivVerifiersComps.put("jBInterAktivStartBaseGrouper", jBInterAktivStartBaseGrouper);
    htBindTfInterAktivVerifiersComps.put(jTDatNar.getName(), jTDatNar);
    htBindTfInterAktivVerifiersComps.put(jTDatPrij.getName(), jTDatPrij);
    htBindTfInterAktivVerifiersComps.put(jTDatProp.getName(), jTDatProp);
    // Built only after the map is complete. The verifiers it returns are attached to the fields
    // once layout is done.
    tfInterAktivVerifiers = new TextFieldVerifiers(htBindTfInterAktivVerifiersComps);

    // Frame layout: menu bar on top, toolbar in the north, the tab pane in the centre and the
    // status label in the south.
    setJMenuBar(menuBar);
    getContentPane().setLayout(layoutMain);
    panelCenter.setLayout(gridBagLayout1);
    // This listener is registered before the tabs are added, so it already runs when the first tab
    // is inserted and selected. At that moment no verifiers are attached and the check passes
    // trivially, which is why the interactive start button is recomputed at the end of jbInit.
    RootTabPanel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        RootTabPanel_stateChanged(e);
      }
    });
    InterAktivTabForm.setLayout(gridBagLayout3);
    FileTabForm.setLayout(gridBagLayout2);
    // With a null layout, every child of this panel keeps exactly the rectangle passed to
    // setBounds. Moving a control means changing its rectangle.
    PanelInputData.setLayout(null);
    PanelOutputData.setBorder(BorderFactory.createTitledBorder("V\u00fdsledek"));
    PanelOutputData.setLayout(null);
    PanelInOutFile.setBorder(BorderFactory.createTitledBorder("Vstupn\u00ed a v\u00fdstupn\u00ed soubor"));
    PanelInOutFile.setLayout(null);
    jLInputFile.setText("Vstupn\u00ed soubor:");
    // Label at x 25, field from 130 to 600 and the chooser button at 600, so the three controls
    // sit side by side in one row at y 40.
    jLInputFile.setBounds(new Rectangle(25, 40, 100, 25));
    jTInputFile.setBounds(new Rectangle(130, 40, 470, 25));
    jBInputFile.setBounds(new Rectangle(600, 40, 30, 25));
    jBInputFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBInputFile_actionPerformed(e);
      }
    });
    jLOutputFile.setText("V\u00fdstupn\u00ed soubor:");
    jLOutputFile.setBounds(new Rectangle(15, 75, 110, 25));
    jTOutputFile.setBounds(new Rectangle(130, 75, 470, 25));
    jBOutputFile.setBounds(new Rectangle(600, 75, 30, 25));
    jBOutputFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBOutputFile_actionPerformed(e);
      }
    });
    jLIDpripadu.setText("Idenitifikace p\u0159\u00edpadu:");
    jLIDpripadu.setBounds(new Rectangle(5, 30, 135, 25));
    jTIDpripadu.setBounds(new Rectangle(145, 30, 115, 25));
    jTDatPrij.setBounds(new Rectangle(145, 55, 115, 25));
    jLDatPrij.setText("Datum p\u0159\u00edjmu:");
    jLDatPrij.setBounds(new Rectangle(45, 55, 95, 25));
    jLDatProp.setText("Datum propu\u0161t\u011bn\u00ed:");
    jLDatProp.setBounds(new Rectangle(20, 80, 120, 25));
    jTDatProp.setBounds(new Rectangle(145, 80, 115, 25));
    jCBKodProp.setBounds(new Rectangle(145, 130, 200, 25));
    jLKodProp.setText("K\u00f3d propu\u0161t\u011bn\u00ed:");
    jLKodProp.setBounds(new Rectangle(40, 130, 100, 25));
    jLPrijmDiag.setText("P\u0159\u00edjmov\u00e1 diagn\u00f3za:");
    jLPrijmDiag.setBounds(new Rectangle(20, 155, 120, 25));
    jTPrijmDiag.setBounds(new Rectangle(145, 155, 50, 25));
    jTZaklDiag.setBounds(new Rectangle(145, 180, 50, 25));
    jLZaklDiag.setText("Z\u00e1kladn\u00ed diagn\u00f3za:");
    jLZaklDiag.setBounds(new Rectangle(20, 180, 120, 25));
    jTVedlDiag0.setBounds(new Rectangle(145, 205, 50, 25));
    jTVedlDiag1.setBounds(new Rectangle(195, 205, 50, 25));
    jTVedlDiag2.setBounds(new Rectangle(245, 205, 50, 25));
    jTVedlDiag3.setBounds(new Rectangle(295, 205, 50, 25));
    jTVedlDiag4.setBounds(new Rectangle(145, 230, 50, 25));
    jTVedlDiag5.setBounds(new Rectangle(195, 230, 50, 25));
    jTVedlDiag6.setBounds(new Rectangle(245, 230, 50, 25));
    jTVedlDiag7.setBounds(new Rectangle(295, 230, 50, 25));
    jTVedlDiag8.setBounds(new Rectangle(145, 255, 50, 25));
    jTVedlDiag9.setBounds(new Rectangle(195, 255, 50, 25));
    jTVedlDiag10.setBounds(new Rectangle(245, 255, 50, 25));
    jTVedlDiag11.setBounds(new Rectangle(295, 255, 50, 25));
    jTVedlDiag12.setBounds(new Rectangle(145, 280, 50, 25));
    jTVedlDiag13.setBounds(new Rectangle(195, 280, 50, 25));
    jLVedlDiag.setText("Vedlej\u0161\u00ed diagn\u00f3zy:");
    jLVedlDiag.setBounds(new Rectangle(25, 240, 115, 25));
    jLDRG.setText("DRG:");
    // Result fields are read-only and named. They are passed as the output components of each
    // interactive run.
    jLDRG.setBounds(new Rectangle(5, 25, 35, 25));
    jTDRG.setBounds(new Rectangle(45, 25, 50, 25));
    jTDRG.setName("drg");
    jTDRG.setEditable(false);
    jLChybStavDRG.setText("Chybov\u00fd stav:");
    jLChybStavDRG.setBounds(new Rectangle(170, 25, 90, 25));
    jTChybStavDRG.setBounds(new Rectangle(265, 25, 295, 25));
    jTChybStavDRG.setName("error");
    jTChybStavDRG.setEditable(false);
    jLChybPriznDiag.setText("Chybov\u00e9 p\u0159\u00edznaky diagn\u00f3z:");
    jLChybPriznDiag.setBounds(new Rectangle(90, 55, 170, 25));
    jTChybPriznDiag.setBounds(new Rectangle(265, 55, 155, 25));
    jTChybPriznDiag.setName("errdg");
    jTChybPriznDiag.setEditable(false);
    jLChybPriznVyk.setText("Chybov\u00e9 p\u0159\u00edznaky v\u00fdkon\u016f:");
    jLChybPriznVyk.setBounds(new Rectangle(95, 85, 165, 25));
    jTChybPriznVyk.setBounds(new Rectangle(265, 85, 155, 25));
    jTChybPriznVyk.setName("errProc");
    jTChybPriznVyk.setEditable(false);
    jLGrouperId.setText("Identifikace grouperu:");
    jLGrouperId.setBounds(new Rectangle(530, 85, 140, 25));
    jTGrouperId.setBounds(new Rectangle(675, 85, 50, 25));
    jTGrouperId.setName("version");
    jTGrouperId.setEditable(false);
    // Choosing this item selects tab 0, which in turn runs RootTabPanel_stateChanged if the tab
    // actually changes.
    menuInterAktiv.setText("Interaktvn\u00ed formul\u00e1\u0159");
    menuInterAktiv.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        menuInterAktiv_stateChanged(e);
      }
    });
    menuInterAktiv.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuInterAktiv_actionPerformed(e);
      }
    });
    menuZpracFile.setText("Zpracov\u00e1n\u00ed souboru");
    menuZpracFile.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        menuZpracFile_stateChanged(e);
      }
    });
    menuZpracFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuZpracFile_actionPerformed(e);
      }
    });
    jLPacient.setText("Pacient:");
    jLPacient.setBounds(new Rectangle(435, 30, 50, 25));
    jTPacient.setBounds(new Rectangle(490, 30, 115, 25));
    jLJmeno.setText("Jm\u00e9no:");
    jLJmeno.setBounds(new Rectangle(440, 55, 45, 25));
    jTJmeno.setBounds(new Rectangle(490, 55, 115, 25));
    jLDatNar.setText("Datum narozen\u00ed:");
    jLDatNar.setBounds(new Rectangle(380, 80, 105, 25));
    jTDatNar.setBounds(new Rectangle(490, 80, 115, 25));
    jLVekVLetech.setText("V\u011bk v letech:");
    jLVekVLetech.setBounds(new Rectangle(405, 105, 80, 25));
    jTVekVLetech.setBounds(new Rectangle(490, 105, 50, 25));
    jLVekVeDnech.setText("V\u011bk ve dnech:");
    jLVekVeDnech.setBounds(new Rectangle(395, 130, 90, 25));
    jTVekVeDnech.setBounds(new Rectangle(490, 130, 50, 25));
    jLPohlavi.setText("Pohlav\u00ed:");
    jLPohlavi.setBounds(new Rectangle(430, 155, 55, 25));
    jCBPohlavi.setBounds(new Rectangle(490, 155, 200, 25));
    jLPorodVaha.setText("Porodn\u00ed v\u00e1ha:");
    jLPorodVaha.setBounds(new Rectangle(400, 180, 85, 25));
    jTPorodVaha.setBounds(new Rectangle(490, 180, 50, 25));
    jLPriznakNarozeni.setText("P\u0159\u00edznak narozen\u00ed zde:");
    jLPriznakNarozeni.setBounds(new Rectangle(350, 205, 135, 25));
    jRBPriznakNarozeniA.setText("Ano");
    jRBPriznakNarozeniA.setBounds(new Rectangle(495, 210, 50, 20));
    jRBPriznakNarozeniN.setText("Ne");
    jRBPriznakNarozeniN.setBounds(new Rectangle(550, 210, 50, 20));
    // Making "no" the default keeps a selection in the birth-flag group from the start. The group
    // allows no deselection through the UI afterwards.
    jRBPriznakNarozeniN.setSelected(true);

    // Fixed starting size, large enough to hold the absolutely positioned panels inside the tabs.
    setSize(new Dimension(753, 657));
    setTitle("WGROUPER - GrouperGUI: Grouper IR DRG");
    // Because the default close action is DO_NOTHING_ON_CLOSE, this listener alone decides whether
    // closing the window exits.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        exitApplication(e);
      }
    });
    menuFile.setText("Soubor");
    menuFileExit.setText("Konec");
    menuFileExit.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        menuFileExit_stateChanged(e);
      }
    });
    menuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        fileExit_ActionPerformed(ae);
      }
    });
    menuHelp.setText("N\u00e1pov\u011bda");
    menuHelpAbout.setText("O aplikaci Grouper");
    menuHelpAbout.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        menuHelpAbout_stateChanged(e);
      }
    });
    menuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        helpAbout_ActionPerformed(e);
      }
    });
    statusBar.setText("Grouper NRC");
    menuBtFileTabForm.setToolTipText("Formul\u00e1\u0159 zpracov\u00e1n\u00ed souboru");
    menuBtFileTabForm.setIcon(imageOpen);
    menuBtInterAktivTabForm.setToolTipText("Interaktivn\u00ed formul\u00e1\u0159");
    menuBtInterAktivTabForm.setIcon(imageInputForm);
    menuBtbuttonHelp.setToolTipText("N\u00e1pov\u011bda");
    menuBtbuttonHelp.setIcon(imageHelp);
    // Menu order: the two tab switches, interrupt, run, then exit.
    menuFile.add(menuInterAktiv);
    menuFile.add(menuZpracFile);
    menuFile.add(menuInterrupt);
    menuFile.add(menuRun);
    menuFile.add(menuFileExit);
    menuBar.add(menuFile);
    menuHelp.add(menuNapoveda);
    menuHelp.add(menuHelpAbout);
    menuBar.add(menuHelp);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    // The file chooser buttons sit in the toolbar from the start but are shown only on the file
    // tab.
    toolBar.add(menuBtInterAktivTabForm);
    toolBar.add(menuBtFileTabForm);
    toolBar.add(menuBtInputFile, null);
    toolBar.add(menuBtOutputFile, null);
    toolBar.add(menuBtRun, null);
    toolBar.add(menuBtbuttonHelp);
    toolBar.add(menuBtInfo, null);
    toolBar.add(menuBtInterrupt, null);
    toolBar.add(menuBtExit, null);
    getContentPane().add(toolBar, BorderLayout.NORTH);
    PanelInputData.setBorder(BorderFactory.createTitledBorder("Vstupn\u00ed \u00fadaje"));
    PanelOutputData.add(jTGrouperId, null);
    PanelOutputData.add(jLGrouperId, null);
    PanelOutputData.add(jTChybPriznVyk, null);
    PanelOutputData.add(jLChybPriznVyk, null);
    PanelOutputData.add(jTChybPriznDiag, null);
    PanelOutputData.add(jLChybPriznDiag, null);
    PanelOutputData.add(jTChybStavDRG, null);
    PanelOutputData.add(jLChybStavDRG, null);
    PanelOutputData.add(jLDRG, null);
    PanelOutputData.add(jTDRG, null);
    // A null-layout panel has no layout to compute a preferred size from. The ipadx/ipady values
    // of 720 by 77 here, and 739 by 299 for the input panel, give each panel roughly the room its
    // positioned children need.
    InterAktivTabForm.add(PanelOutputData,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, -4, -2), 720, 77));
    InterAktivTabForm.add(PanelInputData,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, -2), 739, 299));

    // Add order sets the order of getComponents(), which is the order checkVerifiers visits the
    // fields.
    PanelInputData.add(jTDelkaHosp, null);
    PanelInputData.add(jLDelkaHosp, null);
    PanelInputData.add(jBInterAktivStartBaseGrouper, null);
    PanelInputData.add(jLVykony, null);
    PanelInputData.add(jTVykon14, null);
    PanelInputData.add(jTVykon13, null);
    PanelInputData.add(jTVykon12, null);
    PanelInputData.add(jTVykon11, null);
    PanelInputData.add(jTVykon10, null);
    PanelInputData.add(jTVykon9, null);
    PanelInputData.add(jTVykon8, null);
    PanelInputData.add(jTVykon7, null);
    PanelInputData.add(jTVykon6, null);
    PanelInputData.add(jTVykon5, null);
    PanelInputData.add(jTVykon4, null);
    PanelInputData.add(jTVykon3, null);
    PanelInputData.add(jTVykon2, null);
    PanelInputData.add(jTVykon1, null);
    PanelInputData.add(jTVykon0, null);
    PanelInputData.add(jRBPriznakNarozeniN, null);
    PanelInputData.add(jRBPriznakNarozeniA, null);
    PanelInputData.add(jLPriznakNarozeni, null);
    PanelInputData.add(jTPorodVaha, null);
    PanelInputData.add(jLPorodVaha, null);
    PanelInputData.add(jCBPohlavi, null);
    PanelInputData.add(jLPohlavi, null);
    PanelInputData.add(jTVekVeDnech, null);
    PanelInputData.add(jLVekVeDnech, null);
    PanelInputData.add(jTVekVLetech, null);
    PanelInputData.add(jLVekVLetech, null);
    PanelInputData.add(jTDatNar, null);
    PanelInputData.add(jLDatNar, null);
    PanelInputData.add(jTJmeno, null);
    PanelInputData.add(jLJmeno, null);
    PanelInputData.add(jTPacient, null);
    PanelInputData.add(jLPacient, null);

    PanelInputData.add(jLVedlDiag, null);
    PanelInputData.add(jTVedlDiag13, null);
    PanelInputData.add(jTVedlDiag12, null);
    PanelInputData.add(jTVedlDiag11, null);
    PanelInputData.add(jTVedlDiag10, null);
    PanelInputData.add(jTVedlDiag9, null);
    PanelInputData.add(jTVedlDiag8, null);
    PanelInputData.add(jTVedlDiag7, null);
    PanelInputData.add(jTVedlDiag6, null);
    PanelInputData.add(jTVedlDiag5, null);
    PanelInputData.add(jTVedlDiag4, null);
    PanelInputData.add(jTVedlDiag3, null);
    PanelInputData.add(jTVedlDiag2, null);
    PanelInputData.add(jTVedlDiag1, null);
    PanelInputData.add(jTVedlDiag0, null);
    PanelInputData.add(jLZaklDiag, null);
    PanelInputData.add(jTZaklDiag, null);
    PanelInputData.add(jTPrijmDiag, null);
    PanelInputData.add(jLPrijmDiag, null);
    PanelInputData.add(jLKodProp, null);
    PanelInputData.add(jCBKodProp, null);
    PanelInputData.add(jTDatProp, null);
    PanelInputData.add(jLDatProp, null);
    PanelInputData.add(jLDatPrij, null);
    PanelInputData.add(jTDatPrij, null);
    PanelInputData.add(jTIDpripadu, null);
    PanelInputData.add(jLIDpripadu, null);
    // The file panel holds the interrupt and start buttons, which checkVerifiers skips because
    // they are not verified fields, and the two verified path fields.
    PanelInOutFile.add(jBFileInterruptBaseGrouper, null);
    PanelInOutFile.add(jBFileStartBaseGrouper, null);
    PanelInOutFile.add(jBOutputFile, null);
    PanelInOutFile.add(jTOutputFile, null);
    PanelInOutFile.add(jLOutputFile, null);
    PanelInOutFile.add(jBInputFile, null);

    PanelInOutFile.add(jTInputFile, null);
    PanelInOutFile.add(jLInputFile, null);

    // As the first tab, this is inserted and selected at once, firing the tab listener registered
    // above.
    RootTabPanel.addTab("Interaktivn\u00ed formul\u00e1\u0159", imageInputForm, InterAktivTabForm);

    FileTabForm.add(PanelInOutFile,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 1, -2), 730, 345));
    // Second tab, index 1. This is the index the file start and file menu handlers select.
    RootTabPanel.addTab("Zpracov\u00e1n\u00ed souboru", imageOpen, FileTabForm);

    // The tab pane fills the centre panel, which fills the frame's centre region.
    panelCenter.add(RootTabPanel,
        new GridBagConstraints(0, 0, 1, 1, 0.9, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(panelCenter, BorderLayout.CENTER);

    //init verifiers
    jTInputFile.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTInputFile"));
    // Swing calls a field's InputVerifier when focus tries to leave the field, separately from the
    // checkVerifiers scan, which calls verify directly.
    jTOutputFile.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTOutputFile"));
    // All three date fields share one verifier instance, looked up under a single combined key.
    jTDatNar.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTDatNarDatPrijProp"));
    jTDatPrij.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTDatNarDatPrijProp"));
    jTDatProp.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTDatNarDatPrijProp"));
    // The admission and principal diagnosis fields share this verifier with all fourteen secondary
    // diagnosis fields set up in the loop below.
    jTPrijmDiag.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTDiags"));
    jTZaklDiag.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTDiags"));
    jTVekVLetech.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTVekVLetech"));
    jTPorodVaha.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTPorodVaha"));
    jTVekVeDnech.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTVekVeDnech"));
    jTIDpripadu.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTIDpripaduPacientJmeno"));
    jTPacient.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTIDpripaduPacientJmeno"));
    jTJmeno.setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTIDpripaduPacientJmeno"));

    // Each secondary diagnosis field gets a maximum length of 5, character type, the name
    // "jTVedlDiag" plus its index, the shared diagnosis verifier, and the same focus handlers as
    // the other interactive fields.
    for (int i = 0; i < jTVedlDiags.length; i++) {
      jTVedlDiags[i].setMaxLength(5);
      jTVedlDiags[i].setDataType(JTextFieldVerified.TYPE_CHARACTER);
      jTVedlDiags[i].setName("jTVedlDiag" + i);
      jTVedlDiags[i].setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTDiags"));
      jTVedlDiags[i].addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          jComponent_focusGained(e);
        }

        public void focusLost(FocusEvent e) {
          jTInteraktiv_focusLost(e);
        }
      });
    }
    // Procedure fields are set up like the diagnosis fields but with their own verifier key. Their
    // names run from jTVykon0 to jTVykon14.
    for (int i = 0; i < jTVykons.length; i++) {
      jTVykons[i].setMaxLength(5);
      jTVykons[i].setDataType(JTextFieldVerified.TYPE_CHARACTER);
      jTVykons[i].setName("jTVykon" + i);
      jTVykons[i].setInputVerifier(tfInterAktivVerifiers.getInputVerifier("jTVykons"));
      jTVykons[i].addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          jComponent_focusGained(e);
        }

        public void focusLost(FocusEvent e) {
          jTInteraktiv_focusLost(e);
        }
      });
    }
    // These maximum lengths also serve as field widths in createInputSentence, which passes
    // getMaxLength() for each field. For example, the case id contributes width 13, the next field
    // 17 and the name field 31.
    jTIDpripadu.setMaxLength(13);
    jTIDpripadu.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    jTPacient.setMaxLength(17);
    jTPacient.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    jTJmeno.setMaxLength(31);
    jTJmeno.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    jTDatPrij.setMaxLength(10);
    jTDatPrij.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    jTDatProp.setMaxLength(10);
    jTDatProp.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    // The length-of-stay field gets width 4 and numeric type, even though the user cannot edit it.
    jTDelkaHosp.setMaxLength(4);
    // The numeric type is used for the length of stay, the ages and the birth weight.
    jTDelkaHosp.setDataType(JTextFieldVerified.TYPE_NUMERIC);
    jTDatNar.setMaxLength(10);
    jTDatNar.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    // Both age fields allow three digits.
    jTVekVLetech.setMaxLength(3);
    jTVekVLetech.setDataType(JTextFieldVerified.TYPE_NUMERIC);
    jTVekVeDnech.setMaxLength(3);
    jTVekVeDnech.setDataType(JTextFieldVerified.TYPE_NUMERIC);
    jTPorodVaha.setMaxLength(4);
    jTPorodVaha.setDataType(JTextFieldVerified.TYPE_NUMERIC);
    jTPrijmDiag.setMaxLength(5);
    jTPrijmDiag.setDataType(JTextFieldVerified.TYPE_CHARACTER);
    jTZaklDiag.setMaxLength(5);
    jTZaklDiag.setDataType(JTextFieldVerified.TYPE_CHARACTER);

    // This is the final state of the interactive start button. The earlier evaluation, triggered
    // by adding the first tab, ran before any verifier was attached.
    jBInterAktivStartBaseGrouper.setEnabled(checkVerifiers(PanelInputData));
  }

  //File | Exit action performed
  void fileExit_ActionPerformed(ActionEvent e) {
    // Goes through the same confirmation as closing the window.
    exitApplication(null);
  }

  //Help | About action performed
  void helpAbout_ActionPerformed(ActionEvent e) {
    // Shows the about panel in a plain message dialog owned by this frame.
    JOptionPane.showMessageDialog(this, new GrouperGuiFrm_AboutBoxPanel1(), "O aplikaci Grouper", JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * Starts a file run. The output path is trimmed, and an existing output file or directory must
   * first be confirmed for overwrite.
   */
  private void jBFileStartBaseGrouper_actionPerformed(ActionEvent e) {
    File fout = new File(jTOutputFile.getText().trim());
    // Confirmation compares an OK_CANCEL dialog's result with YES_OPTION, which works because
    // YES_OPTION and OK_OPTION are both 0. Cancel or closing the dialog returns without starting.
    if (fout.exists() &&
        JOptionPane.showConfirmDialog(this, "P\u0159epsat v\u00fdstupn\u00ed soubor " + fout.getAbsolutePath() + "?", "P\u0159epsat v\u00fdstupn\u00ed soubor?",
        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }
    // Selects the file tab. When it is already selected, no tab change fires, and the menu item's
    // status hint is overwritten on the next line.
    menuZpracFile.doClick();
    statusBar.setText("Spu\u0161t\u011bno zpracov\u00e1n\u00ed souboru");
    // A Thread can be started only once, so each run gets a new GrouperThread.
    grouperThread = new GrouperThread();
    grouperThread.setStatusBar(statusBar);
    grouperThread.setContainer(this);
    // The thread receives the tab pane, index 0 for the interactive tab, the file panel, and the
    // controls that switch to or choose files for the other side.
    grouperThread.setComponents(RootTabPanel, 0, PanelInOutFile, new JComponent[]{menuBtInterAktivTabForm, menuBtInputFile, menuBtOutputFile, menuInterAktiv});
    // The file run also gets the file tab's own interrupt button, besides the menu item and the
    // toolbar button.
    grouperThread.setInterruptComponents(new JComponent[]{menuInterrupt, menuBtInterrupt, jBFileInterruptBaseGrouper});
    // Both paths are trimmed the same way. The output File object is the one checked for overwrite
    // above.
    grouperThread.setInputOutput(new File(jTInputFile.getText().trim()), fout);
    grouperThread.setGrouper(grouper);
    // From here until the thread stops running, checkVerifiers returns false for both panels.
    grouperThread.start();
  }

  /**
   * Opens a file chooser for the input path and writes the chosen absolute path back to the field.
   */
  private void jBInputFile_actionPerformed(ActionEvent e) {
    //Create a file chooser
    final JFileChooser fc = new JFileChooser();
    fc.setDialogTitle(jBInputFile.getToolTipText());
    if (jTInputFile.getText().trim().length() > 0) {
      File f = new File(jTInputFile.getText().trim());
      // The chooser starts in the field's directory. For a non-directory path,
      // JFileChooser.setCurrentDirectory uses the file's parent.
      fc.setCurrentDirectory(f.isDirectory() ? f : f.getAbsoluteFile());
    }

    //Show it.
    int returnVal = fc.showOpenDialog(this);
    //Process the results
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // Putting focus back on the field means that leaving it later runs its verifier and
      // re-checks the file panel.
      jTInputFile.setText(fc.getSelectedFile().getAbsolutePath());
      jTInputFile.requestFocus();
    }
    else {
      // Cancelling leaves the field unchanged and only reports the cancellation in the status bar.
      statusBar.setText("V\u00fdb\u011br vstupn\u00edho souboru zru\u0161en");
    }
  }

  /**
   * Opens a chooser for the output target, which may be a file or a directory.
   */
  private void jBOutputFile_actionPerformed(ActionEvent e) {
    //Create a file chooser
    final JFileChooser fc = new JFileChooser();
    fc.setDialogTitle(jBOutputFile.getToolTipText());
    if (jTOutputFile.getText().trim().length() > 0) {
      File f = new File(jTOutputFile.getText());
      // For a bare file name getParentFile() returns null, and the chooser then opens in its
      // default directory.
      fc.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
    }
    // Directories are selectable too, so the chosen path can name a directory.
    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    //Show it.
    int returnVal = fc.showSaveDialog(this);
    //Process the results
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // As with the input, focus returns to the field so a later focus loss re-checks the file
      // panel.
      jTOutputFile.setText(fc.getSelectedFile().getAbsolutePath());
      jTOutputFile.requestFocus();
    }
    else {
      statusBar.setText("V\u00fdb\u011br v\u00fdstupn\u00edho souboru (adres\u00e1\u0159e) zru\u0161en");
    }
  }

  /**
   * Keeps the toolbar toggles, the file toolbar buttons and the start buttons in step with the
   * selected tab.
   */
  private void RootTabPanel_stateChanged(ChangeEvent e) {
    // Index 0 is the interactive tab and index 1 the file tab. No other index exists.
    switch (((JTabbedPane) e.getSource()).getSelectedIndex()) {
      case 0: {
        menuBtInterAktivTabForm.setSelected(true);
        menuBtFileTabForm.setSelected(false);
        // The file toolbar buttons are hidden but stay enabled once the file tab has been visited.
        menuBtInputFile.setVisible(false);
        menuBtOutputFile.setVisible(false);
        // Disabling first and then recomputing means a passing check changes the model from
        // disabled to enabled. That change fires the start button's change listener, which ties
        // the run menu item and toolbar button to this tab's start button.
        jBInterAktivStartBaseGrouper.setEnabled(false);
        enablejBInterAktivStartBaseGrouper();
        break;
      }
      case 1: {
        menuBtInterAktivTabForm.setSelected(false);
        menuBtFileTabForm.setSelected(true);
        // Entering the file tab enables and shows its toolbar chooser buttons.
        menuBtInputFile.setEnabled(true);
        menuBtOutputFile.setEnabled(true);
        menuBtInputFile.setVisible(true);
        menuBtOutputFile.setVisible(true);
        // Same false-then-recompute step as the interactive case, so a passing check rebinds the
        // run controls to the file start button.
        jBFileStartBaseGrouper.setEnabled(false);
        enablejBFileStartBaseGrouper();
        break;
      }
    }
  }

  /**
   * Returns whether every enabled verified field with a verifier in the panel is acceptable. On
   * the way, it recolors the fields whose required state depends on other fields.
   */
  private boolean checkVerifiers(JPanel panel) {
    // During a run the answer is false at once, with no recoloring and no verify calls.
    if (grouperThread != null && grouperThread.isRunning()) {
      return false;
    }
    boolean ret = true;

    // Set per scanned field: to the field when its whole text is selected, otherwise to null. The
    // value left by the last verified field decides whether focus is requested after the scan.
    JTextFieldVerified focusedField = null;
    // field -> fields whose content decides whether the field is required (yellow) or optional (white)
    Object x[][] = new Object[][]{
      new Object[]{jTDatPrij, new JTextFieldVerified[]{jTDatNar}},
      new Object[]{jTDatPrij, new JTextFieldVerified[]{jTVekVLetech}},
      new Object[]{jTDatNar, new JTextFieldVerified[]{jTVekVLetech}},
      new Object[]{jTVekVLetech, new JTextFieldVerified[]{jTDatPrij, jTDatNar}},
      new Object[]{jTVekVeDnech, new JTextFieldVerified[]{jTDatPrij, jTDatNar}}
    };

    // The dependency table above is applied as the panel is scanned. Rows run in order, and within
    // a row the listed fields run in order, so the last listed field sets the final color. For
    // example, with the age in years "45" and the birth date empty, the row for jTDatNar makes it
    // white, so an empty birth date no longer blocks the start.
    for (int i = 0; i < panel.getComponents().length; i++) {
      // Only enabled JTextFieldVerified components are checked. Combos, radio buttons, labels and
      // buttons are skipped.
      if (panel.getComponents()[i] instanceof JTextFieldVerified && panel.getComponents()[i].isEnabled()) {
        JTextFieldVerified tf = ((JTextFieldVerified) panel.getComponents()[i]);
        focusedField = ((tf.getSelectedText() != null) && tf.getSelectedText().equals(tf.getText()) ? tf : null);

        // Fields without an input verifier, such as the read-only length-of-stay field, neither
        // count against the result nor get recolored.
        if (tf.getInputVerifier() != null) {
          for (int k = 0; k < x.length; k++) {
            // Rows are matched by component name, which is why the age and date fields were given
            // names in jbInit. A field with a null name never matches.
            if (tf.getName() != null && tf.getName().equals(((JTextFieldVerified) x[k][0]).getName())) {
              JTextFieldVerified[] arr = (JTextFieldVerified[]) x[k][1];
              for (int kk = 0; kk < arr.length; kk++) {
                // A listed field with non-blank text makes the dependent field optional (white),
                // and a blank one makes it required (yellow).
                if (arr[kk].getText().trim().length() > 0) {
                  ((JTextFieldVerified) x[k][0]).setBackground(Color.WHITE);
                }
                else {
                  ((JTextFieldVerified) x[k][0]).setBackground(Color.YELLOW);
                }
              }
            }
          }
          // A field blocks the start when it is yellow and blank, or when its verifier rejects it.
          // The color set just above takes effect in the same pass.
          if ((tf.getBackground() == Color.YELLOW && tf.getText().trim().length() == 0) ||
          !tf.getInputVerifier().verify(tf)) {
            // The scan goes on after a failure, so every dependent field is still recolored.
            ret = false;
          }
        }
      }
    }
    // Returns focus to the field recorded by the last assignment, when that assignment left it
    // set.
    if (focusedField != null) {
      focusedField.requestFocus();
    }
    System.out.flush();
    // This runs after the result is fixed. It only changes how the birth date field looks until
    // the next scan recolors it through its table row.
    if (jTDatNar.getText().trim().length() > 0) {
      jTDatNar.setBackground(Color.YELLOW);
    }
    return ret;
  }

  private void enablejBFileStartBaseGrouper() {
    // Used by every trigger on the file tab: path focus loss, mouse entering the start button, and
    // tab selection.
    jBFileStartBaseGrouper.setEnabled(checkVerifiers(PanelInOutFile));
  }

  private void enablejBInterAktivStartBaseGrouper() {
    // Used by every trigger on the interactive tab: field focus loss, focus or mouse on the start
    // button, and tab selection.
    jBInterAktivStartBaseGrouper.setEnabled(checkVerifiers(PanelInputData));
  }

  private void exitApplication(WindowEvent e) {
    // Exits with status 0 only after an OK confirmation. Cancel or closing the dialog keeps the
    // application running.
    if (JOptionPane.showConfirmDialog(this, "Opravdu ukon\u010dit grouper?", "Konec?", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
      System.exit(0);
    }
  }

  private void menuInterAktiv_actionPerformed(ActionEvent e) {
    // Selecting an index that is already selected fires no tab change, so this only takes effect
    // when switching.
    RootTabPanel.setSelectedIndex(0);
  }

  private void menuZpracFile_actionPerformed(ActionEvent e) {
    // Also clicked by the file start handler, to make sure the file tab is showing before a run.
    RootTabPanel.setSelectedIndex(1);
  }

  private void menuInterAktiv_stateChanged(ChangeEvent e) {
    // Shown when the item is armed, before it is chosen.
    statusBar.setText("P\u0159epne zobrazen\u00ed na interaktivn\u00ed formul\u00e1\u0159");
  }

  private void menuZpracFile_stateChanged(ChangeEvent e) {
    statusBar.setText("P\u0159epne zobrazen\u00ed na formul\u00e1\u0159 zpracov\u00e1n\u00ed souboru");
  }

  private void menuFileExit_stateChanged(ChangeEvent e) {
    statusBar.setText("Ukon\u010dit aplikaci");
  }

  private void menuHelpAbout_stateChanged(ChangeEvent e) {
    statusBar.setText("Zobraz\u00ed informace o aplikaci");
  }

  private void menuBtInfo_actionPerformed(ActionEvent e) {
    // The toolbar buttons below act through doClick on a menu item, so each action has one
    // handler. Swing's doClick fires no action while the target item is disabled.
    menuHelpAbout.doClick();
  }

  private void menuBtInterAktivTabForm_actionPerformed(ActionEvent e) {
    menuInterAktiv.doClick();
  }

  private void menuBtFileTabForm_actionPerformed(ActionEvent e) {
    menuZpracFile.doClick();
  }

  private void menuBtExit_actionPerformed(ActionEvent e) {
    menuFileExit.doClick();
  }

  /**
   * Ties the toolbar run button and the run menu item to the start button whose state changed. The
   * source button's action listeners are copied onto both, after removing existing ones by index
   * from arrays fetched again on each pass.
   */
  private void jBStartButtonGrouper_stateChanged(ChangeEvent e) {
    for (int i = 0; i < menuBtRun.getActionListeners().length; i++) {
      menuBtRun.removeActionListener(menuBtRun.getActionListeners()[i]);
    }
    for (int i = 0; i < menuRun.getActionListeners().length; i++) {
      menuRun.removeActionListener(menuRun.getActionListeners()[i]);
    }
    // After copying, running from the toolbar or the menu calls the same handler as clicking that
    // start button.
    for (int i = 0; i < ((JButton) e.getSource()).getActionListeners().length; i++) {
      menuBtRun.addActionListener(((JButton) e.getSource()).getActionListeners()[i]);
      menuRun.addActionListener(((JButton) e.getSource()).getActionListeners()[i]);
    }
    // The run controls mirror the source button's enabled state, so they are usable exactly when
    // the last-changed start button is.
    menuBtRun.setEnabled(((JButton) e.getSource()).isEnabled());
    menuRun.setEnabled(((JButton) e.getSource()).isEnabled());
    // When the source button becomes enabled again and the previous thread has a non-null sentence
    // and is no longer running, the reference to that finished thread is dropped.
    if (((JButton) e.getSource()).isEnabled() && grouperThread != null && grouperThread.getSentence() != null &&
      !grouperThread.isRunning()) {
      grouperThread = null;
    }
  }

  private void menuBtInputFile_actionPerformed(ActionEvent e) {
    // Same chooser as the button next to the input field.
    jBInputFile.doClick();
  }

  private void menuBtOutputFile_actionPerformed(ActionEvent e) {
    // Same chooser as the button next to the output field.
    jBOutputFile.doClick();
  }

  private void menuNapoveda_stateChanged(ChangeEvent e) {
    statusBar.setText("N\u00e1pov\u011bda");
  }

  /**
   * Shows the tooltip of the focused text field, combo or radio button in the status bar. Any
   * other source leaves the status text unchanged.
   */
  private void jComponent_focusGained(FocusEvent e) {
    if (e.getSource() instanceof JTextField) {
      statusBar.setText(((JTextField) e.getSource()).getToolTipText());
    }
    if (e.getSource() instanceof JComboBox) {
      statusBar.setText(((JComboBox) e.getSource()).getToolTipText());
    }
    if (e.getSource() instanceof JRadioButton) {
      statusBar.setText(((JRadioButton) e.getSource()).getToolTipText());
    }
  }

  private void jBInterAktivStartBaseGrouper_mouseEntered(MouseEvent e) {
    // Hover re-check for the interactive start button, matching the one on the file tab.
    enablejBInterAktivStartBaseGrouper();
  }

  /**
   * Builds the interactive input sentence by appending the fields in a fixed order. Character
   * fields go through the three-argument Fmt.fmt with their maximum length, and numeric fields go
   * through the two-argument form.
   */
  private String createInputSentence() {
    StringBuffer inputSentence = new StringBuffer();

    inputSentence.append(Fmt.fmt(jTIDpripadu.getText(), jTIDpripadu.getMaxLength(), 2));
    inputSentence.append(Fmt.fmt(jTPacient.getText(), jTPacient.getMaxLength(), 2));
    inputSentence.append(Fmt.fmt(jTJmeno.getText(), jTJmeno.getMaxLength(), 2));

    inputSentence.append(Fmt.fmt(jTDatPrij.getText(), jTDatPrij.getMaxLength(), 2));

    inputSentence.append(Fmt.fmt(jTDatProp.getText(), jTDatProp.getMaxLength(), 2));

    // Length of stay, the two ages and the birth weight use the two-argument form, matching their
    // numeric data type.
    inputSentence.append(Fmt.fmt(jTDelkaHosp.getText(), jTDelkaHosp.getMaxLength()));

    inputSentence.append(Fmt.fmt(jTDatNar.getText(), jTDatNar.getMaxLength(), 2));

    inputSentence.append(Fmt.fmt(jTVekVLetech.getText(), jTVekVLetech.getMaxLength()));

    inputSentence.append(Fmt.fmt(jTVekVeDnech.getText(), jTVekVeDnech.getMaxLength()));

    // Only the first character of the sex value is used, for example "1" from "1/M/m". It is
    // formatted to width 1.
    inputSentence.append(Fmt.fmt(((ComboItems) jCBPohlavi.getSelectedItem()).getItemValue().substring(0, 1), 1));

    // The first two characters of the discharge code are passed, for example "07", together with
    // width 1.
    inputSentence.append(Fmt.fmt(((ComboItems) jCBKodProp.getSelectedItem()).getItemValue().substring(0, 2), 1));

    inputSentence.append(Fmt.fmt(jTPorodVaha.getText(), jTPorodVaha.getMaxLength()));

    // Action command of the selected birth-flag button: "0" for no or "1" for yes. A selection
    // always exists because "no" starts selected.
    inputSentence.append(Fmt.fmt(jRBPriznakGroup.getSelection().getActionCommand(), 1));

    // A single space formatted to width 4 sits between the birth flag and the admission diagnosis.
    inputSentence.append(Fmt.fmt(" ", 4));

    inputSentence.append(Fmt.fmt(jTPrijmDiag.getText(), jTPrijmDiag.getMaxLength(), 2));

    inputSentence.append(Fmt.fmt(jTZaklDiag.getText(), jTZaklDiag.getMaxLength(), 2));

    int i;
    // All fourteen diagnosis fields and then all fifteen procedure fields are appended whether or
    // not they are filled, each with width 5.
    for (i = 0; i < jTVedlDiags.length; i++) {
      inputSentence.append(Fmt.fmt(jTVedlDiags[i].getText(), jTVedlDiags[i].getMaxLength(), 2));
    }
    for (i = 0; i < jTVykons.length; i++) {
      inputSentence.append(Fmt.fmt(jTVykons[i].getText(), jTVykons[i].getMaxLength(), 2));
    }

    return inputSentence.toString();
  }

  /**
   * Starts an interactive run. Unlike the file run, there is no confirmation step, and the
   * sentence is built here on the event thread before the thread starts, so later edits do not
   * affect this run.
   */
  private void jBInterAktivStartBaseGrouper_actionPerformed(ActionEvent e) {
    menuInterAktiv.doClick();
    statusBar.setText("Spu\u0161t\u011bno interaktivn\u00ed zpracov\u00e1n\u00ed");
    grouperThread = new GrouperThread();
    grouperThread.setStatusBar(statusBar);
    grouperThread.setContainer(this);
    // Mirror of the file case: the tab pane, index 1 for the file tab, the input panel, and the
    // controls that switch to the file tab.
    grouperThread.setComponents(RootTabPanel, 1, PanelInputData, new JComponent[]{menuBtFileTabForm, menuZpracFile});
    grouperThread.setInterruptComponents(new JComponent[]{menuInterrupt, menuBtInterrupt});
    // These five read-only result fields are handed to the thread as its output components.
    grouperThread.setOutputComponents(new JComponent[]{jTDRG, jTChybStavDRG, jTChybPriznDiag, jTChybPriznVyk, jTGrouperId});
    grouperThread.setInputOutput(createInputSentence(), null);
    grouperThread.setGrouper(grouper);
    grouperThread.start();
  }

  private void jTInteraktiv_focusLost(FocusEvent e) {
    // Shared focus-loss handler for every interactive input control, including combos and radio
    // buttons.
    enablejBInterAktivStartBaseGrouper();
  }

  private void jTFile_focusLost(FocusEvent e) {
    // Shared focus-loss handler for the two path fields.
    enablejBFileStartBaseGrouper();
  }

  private void jBFileStartBaseGrouper_mouseEntered(MouseEvent e) {
    // Hover re-check for the file start button.
    enablejBFileStartBaseGrouper();
  }

  private void menuNapoveda_actionPerformed(ActionEvent e) {
    // The help window is created once and shown again on later requests.
    if (uh == null) {
      uh = new UserHelp();
    }
    uh.show();
  }

  private void menuBtbuttonHelp_actionPerformed(ActionEvent e) {
    // Toolbar help button, acting through the help menu item.
    menuNapoveda.doClick();
  }

  private void jBInterAktivStartBaseGrouper_focusGained(FocusEvent e) {
    // Focus re-check for the interactive start button.
    enablejBInterAktivStartBaseGrouper();
  }

  private void menuInterrupt_stateChanged(ChangeEvent e) {
    // Hint shown when the interrupt item is armed.
    statusBar.setText("P\u0159eru\u0161it spu\u0161t\u011bn\u00e9 zpracov\u00e1n\u00ed");
  }

  private void menuInterrupt_actionPerformed(ActionEvent e) {
    // Without an active run this does nothing. With one, it asks for confirmation and then calls
    // Thread.interrupt, which sets the thread's interrupt flag. How the run stops is up to
    // GrouperThread.
    if (grouperThread != null && grouperThread.isRunning()) {
      if (JOptionPane.showConfirmDialog(this, "P\u0159eru\u0161it spu\u0161t\u011bn\u00e9 zpracov\u00e1n\u00ed?",
          "P\u0159eru\u0161it zpracov\u00e1n\u00ed?", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
        grouperThread.interrupt();
      }
    }
  }

  private void menuBtInterrupt_actionPerformed(ActionEvent e) {
    // Through doClick, so the toolbar button has an effect only while the interrupt menu item is
    // enabled.
    menuInterrupt.doClick();
  }

  private void jBFileInterruptBaseGrouper_actionPerformed(ActionEvent e) {
    // The file tab's interrupt button acts the same way through the menu item.
    menuInterrupt.doClick();
  }

  /**
   * Combo box UI whose popup is sized to the combo's preferred width.
   */
  class VariableSizeComboBoxUI extends MetalComboBoxUI {
    /**
     * Returns a popup whose show() sizes and places it itself, instead of matching the combo's
     * on-screen width.
     */
    protected ComboPopup createPopup() {
      BasicComboPopup popup = new BasicComboPopup(comboBox) {
        public void show() {
          // Width comes from the combo's preferred size, which reflects its widest item, so a
          // 200-pixel combo can open a wider popup.
          Dimension popupSize = comboBox.getPreferredSize();
          // Height fits the combo's maximum row count, which is 8 unless changed.
          int h = getPopupHeightForRowCount(comboBox.getMaximumRowCount());
          popupSize.setSize(popupSize.width, h);
          // The popup is placed just below the combo, at y equal to the combo's height.
          // computePopupBounds may shift it to keep it on screen.
          Rectangle popupBounds = computePopupBounds(
              0,
              comboBox.getBounds().height,
              popupSize.width,
              popupSize.height);
          // All three scroller sizes are pinned to the computed bounds, so the scroll pane takes
          // exactly that size.
          scroller.setMaximumSize(popupBounds.getSize());
          scroller.setPreferredSize(popupBounds.getSize());
          scroller.setMinimumSize(popupBounds.getSize());
          list.invalidate();
          // Copies the combo's selection into the list, or clears it when the combo has none (-1),
          // so the popup opens on the current item.
          int selectedIndex = comboBox.getSelectedIndex();
          if (selectedIndex == -1) {
            list.clearSelection();
          }
          else {
            list.setSelectedIndex(selectedIndex);
          }
          // Scrolls the selected row into view. With no selection the index is -1 and nothing
          // scrolls.
          list.ensureIndexIsVisible(list.getSelectedIndex());
          // Follows the combo's lightweight-popup setting, as the standard popup does.
          setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());

          // Shows the popup at the computed position relative to the combo.
          show(comboBox, popupBounds.x, popupBounds.y);
        }
      };
      // Sets the combo as the popup's accessible parent.
      popup.getAccessibleContext().setAccessibleParent(comboBox);
      return popup;
    }
  }

  /**
   * Renders combo items and shows the selected one in the status bar.
   */
  class ComboRenderer extends JLabel implements ListCellRenderer {
    /**
     * The label that receives the text of the selected item each time a selected cell is painted.
     */
    private JLabel statusBar;

    public ComboRenderer(JLabel statusBar) {
      // Opaque so the yellow and red backgrounds set during rendering are actually painted.
      setOpaque(true);
      this.statusBar = statusBar;
    }

    /**
     * One label instance is reused for every cell. Its text and colors are reset on each call, so
     * no state carries over between cells.
     */
    public Component getListCellRendererComponent(JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      // Swing also renders the combo's own display area with the selected flag set. As a result,
      // repainting, hovering in the popup and moving the selection all overwrite the status bar
      // with the item's text.
      if (isSelected) {
        statusBar.setText(value.toString());
      }
      setText(value.toString());
      // Selected cells are drawn white on red and all others black on yellow, including the list
      // rows.
      setBackground(isSelected ? Color.red : Color.YELLOW);
      setForeground(isSelected ? Color.white : Color.black);
      return this;
    }
  }

  /**
   * Combo item holding a code value and its display text.
   */
  class ComboItems {
    /**
     * Display text, returned by toString and used by the renderer.
     */
    private String text = null;
    /**
     * Code value read by createInputSentence, which takes only its leading characters.
     */
    private String value = null;

    public ComboItems(String value, String text) {
      this.text = text;
      this.value = value;
    }

    /**
     * Gives the code rather than the display text, for example "03" instead of "03 - " followed by
     * the text.
     */
    public String getItemValue() {
      return value;
    }

    /**
     * The renderer shows this through value.toString(), so the combo displays the combined
     * code-and-text string.
     */
    public String toString() {
      return text;
    }
  }

}
