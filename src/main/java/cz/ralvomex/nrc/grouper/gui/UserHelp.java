/*
 * Shows a help window whose left tree of topics is built from system properties and whose right
 * pane renders the HTML page of the selected node. The constructor runs jbInit, which lays out the
 * split pane, loads the start page and then calls populateHelpTree to fill the tree from
 * properties under the prefix grouper.help.topic. Selecting a tree node whose user object is an
 * ItemHelp loads that item's page through Class.getResource, optionally scrolling to an anchor.
 * Links activated inside a page are followed by the editor pane's own hyperlink listener.
 */
package cz.ralvomex.nrc.grouper.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Okno s návodou - pracuje s URLčky dokumentů v JARu.
 */
public class UserHelp extends JFrame
{
  private JLabel helpStatusBar = new JLabel();
  private JPanel panelCenter = new JPanel();
  private BorderLayout layoutMain = new BorderLayout();
  private JSplitPane helpSplitPane = new JSplitPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JScrollPane helpScrollPane = new JScrollPane();
  private JEditorPane helpEditorPane = new JEditorPane();
  /**
   * Root of the help tree; populateHelpTree attaches top-level topics here when it is given no
   * parent topic.
   */
  private DefaultMutableTreeNode top = new DefaultMutableTreeNode("Nápověda");
  private JTree helpTree = new JTree(top);

  /**
   * Úvodní stránka nápovědy zobrazená po otevření okna
   */
  private URL indexPage = UserHelp.class.getResource("help/prirucka.html");

  public UserHelp()
  {
    try
    {
      // Exceptions from building the window, such as an IOException from loading the start page,
      // are printed, and the window is left as far as it was built.
      this.jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Recursively adds topics and their items under prevTopic, or under the root when prevTopic is
   * null, reading keys nextTopic+i for each i below grouper.help.topic.max (default 20). For
   * example, with nextTopic grouper.help.topic, the key grouper.help.topic2 names a topic and
   * grouper.help.topic2URL optionally gives its page. The keys grouper.help.topic2.item0 and
   * grouper.help.topic2.item0URL give an item, and grouper.help.topic2.topic0 starts a subtopic.
   */
  private void populateHelpTree(String nextTopic, DefaultMutableTreeNode prevTopic)
  {
    setIconImage(new ImageIcon(GrouperGuiFrm.class.getResource("help.gif")).getImage());
    DefaultMutableTreeNode topic = null;
    DefaultMutableTreeNode item = null;
    // A non-numeric value for either limit makes parseInt throw NumberFormatException.
    int maxTopics = Integer.parseInt(System.getProperty("grouper.help.topic.max", "20"));
    int maxItems = Integer.parseInt(System.getProperty("grouper.help.item.max", "20"));
    for(int i = 0; i < maxTopics; i++)
    {
      if(System.getProperty(nextTopic + i) == null || System.getProperty(nextTopic + i).trim().length() < 1)
      {
        // Missing or blank indices are skipped instead of ending the loop, so the numbering may
        // have gaps below the limit.
        continue;
      }
      if(
        System.getProperty(nextTopic + i + "URL") != null &&
        System.getProperty(nextTopic + i + "URL").trim().length() > 0
      )
      {
        // The page path is joined as grouper.help.dir + "/" + the URL value, and
        // helpTree_valueChanged later resolves it relative to this class.
        topic = new DefaultMutableTreeNode(
          new ItemHelp
          (
            System.getProperty(nextTopic + i),
            System.getProperty("grouper.help.dir") + "/" +
              System.getProperty(nextTopic + i + "URL")
          )
        );
      }
      else
      {
        // A topic without a page gets a plain String user object, so selecting it only updates the
        // status bar.
        topic = new DefaultMutableTreeNode(System.getProperty(nextTopic + i));
      }
      if(prevTopic == null)
      {
        top.add(topic);
      }
      else
      {
        prevTopic.add(topic);
      }
      for(int j = 0; j < maxItems; j++)
      {
        // An item is added only if both its name and its URL are non-blank; otherwise that index
        // is skipped.
        if
        (
          System.getProperty(nextTopic + i + ".item" + j) != null &&
          System.getProperty(nextTopic + i + ".item" + j).trim().length() > 0 &&
          System.getProperty(nextTopic + i + ".item" + j + "URL") != null &&
          System.getProperty(nextTopic + i + ".item" + j + "URL").trim().length() > 0
        )
        {
          item = new DefaultMutableTreeNode
          (
            new ItemHelp
            (
              System.getProperty(nextTopic + i + ".item" + j),
              System.getProperty("grouper.help.dir") + "/" +
                System.getProperty(nextTopic + i + ".item" + j + "URL")
            )
          );
          topic.add(item);
        }
      }
      // Each added topic is searched for subtopics under the key prefix nextTopic+i+".topic", so
      // the nesting depth follows the property names, and recursion ends where no such keys exist.
      populateHelpTree(nextTopic + i + ".topic", topic);
    }
  }

  private void jbInit() throws Exception
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    this.setLocation((screenSize.width/2 - frameSize.width)/2, (screenSize.height/2 - frameSize.height)/2);

    helpScrollPane.setPreferredSize(new Dimension(300, 200));
    helpScrollPane.setViewportView(helpEditorPane);
    getContentPane().setLayout(layoutMain);
    panelCenter.setLayout(gridBagLayout1);
    helpEditorPane.setEditable(false);
    helpEditorPane.setDocument(new HTMLDocument());
    helpEditorPane.setEditorKit(new HTMLEditorKit());
    helpEditorPane.addHyperlinkListener(new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e)
      {
        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
          JEditorPane src = (JEditorPane)e.getSource();
          try
          {
            // A description starting with '#' is an anchor within the current page, so the pane
            // scrolls to it instead of loading a new URL.
            if(e.getDescription().charAt(0) == '#')
            {
              src.scrollToReference(e.getDescription().substring(1));
            }
            else
            {
              src.setPage(e.getURL());
            }
          }
          catch(IOException ex)
          {
            ex.printStackTrace();
          }
        }
      }
    });

    helpTree.setMinimumSize(new Dimension(204, 24));
    helpTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e)
      {
        helpTree_valueChanged(e);
      }
    });
    this.setSize(new Dimension(578, 518));
    this.setTitle("Nápověda");
    helpStatusBar.setText("Nápověda");
    getContentPane().add(helpStatusBar, BorderLayout.SOUTH);
    helpSplitPane.add(helpTree, JSplitPane.LEFT);
    helpSplitPane.add(helpScrollPane, JSplitPane.RIGHT);
    panelCenter.add(helpSplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 3, 3), 337, 409));
    getContentPane().add(panelCenter, BorderLayout.CENTER);
    // The start page is loaded before the tree is filled; an IOException here propagates to the
    // constructor's catch.
    helpEditorPane.setPage(indexPage);
    helpTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    populateHelpTree("grouper.help.topic", null);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)helpTree.getModel().getRoot();
    // Scrolling to the last leaf in depth-first order expands every ancestor on its path, so the
    // nested topics above it open.
    helpTree.scrollPathToVisible(new TreePath(root.getLastLeaf().getPath()));
  }

  private void helpTree_valueChanged(TreeSelectionEvent e)
  {
    // The status bar shows the node's toString, which for an ItemHelp is its item name; with no
    // selection the concatenation prints "null".
    this.helpStatusBar.setText("" + ((JTree)e.getSource()).getLastSelectedPathComponent());
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)((JTree)e.getSource()).getLastSelectedPathComponent();
    if(node == null || !(node.getUserObject() instanceof ItemHelp))
    {
      return;
    }
    ItemHelp ih = (ItemHelp)node.getUserObject();
    // err stays true unless the page loads, which covers both a null resource URL and an
    // IOException.
    boolean err = true;
    if(ih.getResourceURL() != null)
    {
      try
      {
        String url = ih.getResourceURL();
        String anchor = null;
        // The split uses the last '#', so "dir/page.html#sec" loads "dir/page.html" and then
        // scrolls to "sec".
        if(url.indexOf('#') > -1)
        {
          anchor = url.substring(url.lastIndexOf('#') + 1);
          url = url.substring(0, url.lastIndexOf('#'));
        }
        helpEditorPane.setPage(UserHelp.class.getResource(url));
        if(anchor != null)
        {
          helpEditorPane.scrollToReference(anchor);
        }
        err = false;
      }
      catch(IOException ioe)
      {
        ioe.printStackTrace();
      }
    }
    if(err)
    {
      helpEditorPane.setText("Nelze nalézt HTML stránku " + ih.getResourceURL());
    }
  }

  /**
   * Tree user object pairing a display name with a resource path; its toString supplies the label
   * that JTree renders.
   */
  private class ItemHelp
  {
    /**
     * Název položky menu
     */
    private String item = null;
    /**
     * Relativní URL: "namespace/kapitola.html"
     */
    private String resourceURL = null;

    public ItemHelp(String item, String htmlFilename)
    {
      this.item = item;
      this.resourceURL = htmlFilename;
    }

    public String getResourceURL()
    {
      return resourceURL;
    }

    public String toString()
    {
      return item;
    }
  }
}
