/*
 * Edits a design template: a Swing panel that owns the menus, popup menus, toolbar buttons and
 * font selectors, and routes each edit to a DrawingEditor canvas that draws on canvasPanel.
 * Templates, images, uploads and canvas sizes come from server URLs read from properties, and each
 * request carries session_id. Some calls depend on earlier ones: setCanvas must come before any
 * action that edits, setAdvancedMode before setProperties if canvas sizes are to reach the popup
 * menu, and setProperties and setSessionId before initLists, whose URLs they supply. designName
 * and templateId decide whether a save creates a new template or updates the loaded one.
 * Canvas-size XML is checked element by element against a fixed pattern before XMLDecoder reads
 * it.
 */
package unnamed;

import com.sylaza.designer.CanvasSize;
import com.sylaza.net.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.TransferHandler;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateEditorPanel
    extends JPanel implements IconProvider, MouseListener
{
    /**
     * Context menu that mouseClicked shows on a right click in advanced mode; buildPopupMenus
     * fills it with the File, Edit and Format popup menus.
     */
    public JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Holds the reload and select buttons and is shared by the template and image dialogs;
     * loadAction and addImageAction each add it to loadDialog again after removeAll, because a
     * Swing component sits in only one container at a time.
     */
    public JPanel buttonPanel = new JPanel();
    /**
     * Null means the canvas is not tied to a saved template, so saveAction creates a new one and
     * prompts for a name; loadTemplate sets it to an empty string, which makes the next save an
     * update of templateId. saveNewTemplate sets it from the name prompt and resets it to null
     * when the server does not return an id.
     */
    public String designName;
    /**
     * Server id of the current template, set by loadTemplate or parsed from the reply in
     * saveNewTemplate, and sent as id by updateTemplate.
     */
    public int templateId;
    /**
     * Appended as the session_id parameter to every template, image, upload and list URL built
     * here.
     */
    public String sessionId;
    public TransferHandler transferHandler = new TransferHandler("");
    /**
     * A single dialog shows either the template list or the image gallery; its title, "Saved
     * Files" or "Images", is what loadSelectedItem reads to tell which kind of selection the
     * select button confirms.
     */
    public JDialog loadDialog = new JDialog();
    /**
     * Source of the server URLs and of the canvasSizes and fileList entries; it is null until
     * setProperties, and until then every getter here returns null.
     */
    public Properties properties;
    public RootPaneContainer frameContainer;
    public ImageIcon reloadIcon = new IconLoader().getImage("reload.png");
    public JButton selectButton = new JButton("select");
    public JButton reloadButton = new JButton();

    public JMenuBar menuBar = new JMenuBar();
    public JMenu fileMenu = new JMenu("File");
    public JMenu formatMenu = new JMenu("Format");
    public JMenu editMenu = new JMenu("Edit");
    public JMenu orientationMenu = new JMenu("Orientation");
    public JMenu fontStyleMenu = new JMenu("Font Style");
    public JMenu fontSizeMenu = new JMenu("Font Size");
    public JMenu canvasSizeMenu = new JMenu("Canvas Size");

    public JMenuItem cutItem;
    public JMenuItem copyItem;
    public JMenuItem pasteItem;
    public JMenuItem deleteItem;

    public JMenuItem addTextItem;
    public JMenuItem loadItem;
    public JMenuItem saveItem;
    public JMenuItem saveAsItem;
    public JMenuItem addImageItem;
    public JMenuItem boldItem;
    public JMenuItem italicItem;
    public JMenuItem underlineItem;
    public JMenuItem colorItem;


    /** -- popup menus  */
    public JMenu popupFileMenu = new JMenu("File");
    public JMenu popupFormatMenu = new JMenu("Format");
    public JMenu popupEditMenu = new JMenu("Edit");
    public JMenu popupCanvasSizeMenu = new JMenu("Canvas Size");
    public JMenu popupOrientationMenu = new JMenu("Orientation");
    public JMenu popupFontStyleMenu = new JMenu("Font Style");
    public JMenu popupFontSizeMenu = new JMenu("Font Size");


    public JMenuItem popupCutItem;
    public JMenuItem popupCopyItem;
    public JMenuItem popupPasteItem;
    public JMenuItem popupDeleteItem;


    public JMenuItem popupAddTextItem;
    public JMenuItem popupLoadItem;
    public JMenuItem popupSaveItem;
    public JMenuItem popupSaveAsItem;
    public JMenuItem popupAddImageItem;
    public JMenuItem popupBoldItem;
    public JMenuItem popupItalicItem;
    public JMenuItem popupUnderlineItem;
    public JMenuItem popupColorItem;

    public JDialog colorDialog = new JDialog();
    /**
     * Fixed 30 by 30 minimum and maximum that layoutComponents applies to the toolbar buttons.
     */
    public Dimension buttonSize = new Dimension(30, 30);
    public IconLoader iconLoader = new IconLoader();
    public ImageIcon colorsIcon = iconLoader.getImage("colors.gif");
    public ImageIcon boldIcon = iconLoader.getImage("text_bold.png");
    public ImageIcon italicIcon = iconLoader.getImage("text_italic.png");
    public ImageIcon underlineIcon = iconLoader.getImage("text_under.png");
    public ImageIcon textIcon = iconLoader.getImage("text.gif");
    public ImageIcon saveIcon = iconLoader.getImage("save.gif");
    public ImageIcon openIcon = iconLoader.getImage("open.gif");
    public ImageIcon closeIcon = iconLoader.getImage("file-close.gif");
    public ImageIcon newIcon = iconLoader.getImage("new.gif");
    public ImageIcon helpIcon = iconLoader.getImage("help.gif");
    public ImageIcon addIcon = iconLoader.getImage("add.gif");
    public ImageIcon deleteIcon = iconLoader.getImage("del.gif");
    public ImageIcon okIcon = iconLoader.getImage("ok.gif");
    public ImageIcon galleryIcon = iconLoader.getImage("gallery.gif");
    public GridBagLayout mainLayout = new GridBagLayout();

    /**
     * Sizes are kept as strings so the same values fill fontSizeCombo and the size menus and can
     * go through Integer.parseInt when a font is built. Each size menu item carries its index here
     * as its action command, and the constructor selects index 2, which is "12".
     */
    public Object fontSizes[] =
        { "8", "10", "12", "14", "16", "18", "26",
    };

    /**
     * Toggled by styleAction on each bold or italics command and combined into the Font style
     * bits; underline is tracked here but applied through canvas.toggleUnderline.
     */
    public boolean boldEnabled;
    public boolean italicEnabled;
    public boolean underlineEnabled;


    /**
     * Null until setCanvas; styleAction checks for null, but most other actions call it directly.
     */
    public DrawingEditor canvas;
    /**
     * Starts at 350 by 200 and is replaced through setCanvasSize; changeOrientation swaps its
     * width and height.
     */
    public Dimension canvasSize = new Dimension(350, 200);
    /**
     * CanvasSize objects read in addCanvasSizeMenus; each canvas-size menu item's action command
     * is its index into this array, which canvasSizeListener parses back.
     */
    public Object [] canvasSizes;

    /** -- orientation run options */
    public ButtonGroup orientationGroup = new ButtonGroup();
    public JRadioButtonMenuItem landscapeItem = new JRadioButtonMenuItem(
        "Land scape");
    public JRadioButtonMenuItem portraitItem = new JRadioButtonMenuItem("Portrait");


    /** for popup menus */
    public JRadioButtonMenuItem popupLandscapeItem = new JRadioButtonMenuItem(
        "Land scape");
    public JRadioButtonMenuItem popupPortraitItem = new JRadioButtonMenuItem(
        "Portrait");

    /**
     * The first entry is a plain string placeholder, not a CanvasSize, so canvasSizeListener's
     * instanceof check ignores it when it is selected.
     */
    public JComboBox canvasSizeCombo = new JComboBox(new Object[]{"Canvas Size"});

    /** Each element of a canvas sizes file, by depth, with its attributes: CanvasSize beans only. */
    private static final Pattern CANVAS_SIZE_XML = Pattern.compile(
        "1 java( version=[^ ]*| class=java\\.beans\\.XMLDecoder)*"
        + "|2 object class=com\\.sylaza\\.designer\\.CanvasSize"
        + "|3 void property=(id|name|width|height)|4 (int|string)");

    /** -- save action */
    public Action saveAction = new AbstractAction("Save")
    {
        // A named design updates the template held in templateId, while an unnamed one is saved as
        // new. An IOException from the server exchange, including a refused save, is printed and
        // shown in a dialog.
        public void actionPerformed(ActionEvent actionEvent)
        {
            try
            {
                if(designName != null)
                    updateDesign(TemplateEditorPanel.this);
                else
                    saveDesign(TemplateEditorPanel.this);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(canvasPanel, ex.getMessage(),
                    "Error", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    };

    /** -- save as action */
    public Action saveAsAction = new AbstractAction("Save As")
    {
        // Always posts a new template and prompts for a name, even when a template is loaded; on
        // success templateId becomes the id the server returns.
        public void actionPerformed(ActionEvent actionEvent)
        {
            try
            {
                saveDesign(TemplateEditorPanel.this);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(canvasPanel, ex.getMessage(),
                    "Error", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    };

    /** -- load action */
    public Action loadAction = new AbstractAction("Load")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            // The title is set because loadSelectedItem branches on it; the content is rebuilt
            // each time because addImageAction puts the gallery into the same dialog.
            loadDialog.setTitle("Saved Files");
            loadDialog.getContentPane().setLayout(new BorderLayout());
            loadDialog.getContentPane().removeAll();
            loadDialog.getContentPane().add(templateList.getScrollPane(), BorderLayout.CENTER);
            loadDialog.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
            loadDialog.pack();
            loadDialog.show();
        }
    };

    /**
     * Image list filled from the fileList property; its selected id is the image id passed to
     * getIcon.
     */
    public SelectableListPanel imageGallery = new SelectableListPanel();

    /**
     * Template list filled from the aplist request in initLists; its selected id is passed to
     * loadTemplate.
     */
    public SelectableListPanel templateList = new SelectableListPanel();

    public Action styleAction = new AbstractAction()
    {
        // Serves the bold, italic and underline buttons and menu items, the two font combos, and
        // the font menus through fontNameAction and fontSizeAction. A style command flips its
        // flag; any other command, such as the combo's own or a numeric menu index, only rebuilds
        // the font from the combos and flags.
        public void actionPerformed(ActionEvent e)
        {

            if(e.getActionCommand().equals("bold"))
                boldEnabled = !boldEnabled;
            if(e.getActionCommand().equals("italics"))
                italicEnabled = !italicEnabled;
            // Underline returns before the font is rebuilt, because it is a canvas toggle rather
            // than a Font style bit, and this path calls canvas without the null check below.
            if(e.getActionCommand().equals("under"))
            {
                underlineEnabled = !underlineEnabled;
                canvas.toggleUnderline();
                return;
            }

            // The constructor's setSelectedIndex calls fire this action before any canvas exists,
            // and this check lets those calls return without effect.
            if(canvas != null)
            {
                // With bold and italic both on, the style is Font.BOLD | Font.ITALIC, which is 3;
                // with both off it stays Font.PLAIN.
                int style = Font.PLAIN;
                if(boldEnabled)
                    style |= Font.BOLD;
                if(italicEnabled)
                    style |= Font.ITALIC;
                // The size combo holds strings such as "12", which is parsed to the point size 12.
                canvas.setFont(new Font(
                    (String)fontNameCombo.getSelectedItem(), style,
                    Integer.parseInt((String)fontSizeCombo.getSelectedItem())));
            }
        }
    };

    public Action addUpdateAction = new AbstractAction()
    { public void actionPerformed(ActionEvent actionEvent)
        { addOrUpdateText(actionEvent); } };

    public Action addTextAction = new AbstractAction("Add Text")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            promptTextInput(actionEvent);
        }
    };

    public Action addImageAction = new AbstractAction("Add Image")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            loadDialog.getContentPane().setLayout(new BorderLayout());
            loadDialog.getContentPane().removeAll();
            loadDialog.getContentPane().add(imageGallery.getScrollPane(), BorderLayout.CENTER);
            loadDialog.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
            loadDialog.setTitle("Images");
            loadDialog.pack();
            loadDialog.show();
        }
    };

    /**
     * colorDialog receives its chooser in setCanvas, so before that call this shows a dialog with
     * no chooser in it.
     */
    public Action colorAction = new AbstractAction("Color")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            colorDialog.show();
        }
    };

    public Action helpAction = new AbstractAction("help")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            showHelp(actionEvent);
        }
    };

    public Action closeAction = new AbstractAction("Close")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            confirmReset(actionEvent);
        }
    };

    /**
     * Also reached from the Delete key through the accelerator that buildMenus sets on deleteItem.
     */
    public Action deleteAction = new AbstractAction("Delete")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            canvas.deleteSelected(actionEvent);
        }
    };

    public Action cutAction = new CutAction(this, "Cut");
    public Action copyAction = new CopyAction(this, "Copy");

    /**
     * Reads the system clipboard and hands its contents to importCallback, which uploads them and
     * adds the images it gets back.
     */
    public Action pasteAction = new AbstractAction("Paste")
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            uploadClipboard(getToolkit().getSystemClipboard().
                getContents(""));
        }
    };

    public Action orientationAction = new AbstractAction()
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            changeOrientation(actionEvent);
        }
    };

    /**
     * Each font-family menu item carries as its command its index in getAvailableFontFamilyNames,
     * the same call that populateFontNames used to fill fontNameCombo; selecting that index picks
     * the family, and styleAction then applies the font. A non-numeric command is ignored.
     */
    public Action fontNameAction = new AbstractAction()
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            try
            {
                int index = Integer.parseInt(actionEvent.getActionCommand());
                fontNameCombo.setSelectedIndex(index);
                styleAction.actionPerformed(actionEvent);
            }
            catch(NumberFormatException ext)
            {
                //not an integer keep going
            }

        }
    };


    /**
     * Works like fontNameAction but for the size menus, whose commands index fontSizes; for
     * example, command "3" selects "14".
     */
    public Action fontSizeAction = new AbstractAction()
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            try
            {
                int index = Integer.parseInt(actionEvent.getActionCommand());
                fontSizeCombo.setSelectedIndex(index);
                styleAction.actionPerformed(actionEvent);
            }
            catch(NumberFormatException ext)
            {
                //not an integer keep going
            }
        }
    };




    /**
     * Drawing surface passed to the canvas in setCanvas and the source of the right clicks handled
     * by mouseClicked.
     */
    public CanvasPanel canvasPanel = new CanvasPanel();
    /**
     * Text typed for the canvas; addOrUpdateText reads it, and promptTextInput shows it inside
     * textScroll.
     */
    public JTextArea textArea = new JTextArea();
    public JScrollPane textScroll = new JScrollPane();
    public JPanel contentPanel = new JPanel();
    public GridBagLayout contentLayout = new GridBagLayout();
    public JButton spareButton = new JButton();
    public JButton helpButton = new JButton();
    public JButton openButton = new JButton();
    public JButton saveButton = new JButton();
    public JButton newButton = new JButton();
    public JButton closeButton = new JButton();
    public JToolBar fileToolBar = new JToolBar();
    public JToolBar styleToolBar = new JToolBar();
    public JToolBar fontToolBar = new JToolBar();
    public JButton deleteButton = new JButton();
    public JButton boldButton = new JButton();
    public JButton italicButton = new JButton();
    public JButton underlineButton = new JButton();
    public JComboBox fontSizeCombo = new JComboBox(fontSizes);
    public JComboBox fontNameCombo = new JComboBox();
    public JButton addUpdateButton = new JButton();
    public JButton galleryButton = new JButton();
    public JButton colorButton = new JButton();

    /**
     * Receives the upload result and adds each listed image to the canvas; a reply of "17\n18"
     * fetches images 17 and 18 through getIcon. A line that does not parse as a number, or any
     * other exception for that line, shows one error dialog, and the loop carries on with the next
     * line.
     */
    public FileDropTarget importCallback = new FileDropTarget()
    {
        public void onResult(CardEvent cardEvent)
        {
            // one uploaded image id per line
            String lines[] = cardEvent.getText().split("\n");

            for(int i = 0; i<lines.length; i++)
            {
                try
                {
                    int id = Integer.parseInt(lines[i]);

                    ImageIcon icon = getIcon(id);
                    canvas.addIcon(icon, id);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null,
                        "Image could not be imported", "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    };

    /**
     * Read by mouseClicked to allow the popup menu and by addCanvasSizeMenus to decide whether
     * canvas sizes also go into the popup menu, so it must be set before setProperties for those
     * popup entries to appear.
     */
    private boolean advancedMode;

    /**
     * Serves both canvasSizeCombo and the canvas-size menu items, and asks for confirmation before
     * either changes anything. For the combo, the choice is its selected CanvasSize; for a menu
     * item, the action command is an index into canvasSizes, so command "1" applies
     * canvasSizes[1].
     */
    public ActionListener canvasSizeListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent actionEvent)
        {

            int result = JOptionPane.showConfirmDialog(canvasPanel,
                "<html>Changing the canvas size may disrupt your layout."+
                "<br> Do you wish to proceed?</html>",
                "Change Canvas Size", JOptionPane.YES_NO_OPTION);

            if(result != JOptionPane.YES_OPTION)
                return;

            // The placeholder entry fails the instanceof test, so choosing it changes nothing
            // after the confirmation.
            if(actionEvent.getSource() == canvasSizeCombo)
            {
                Object item = canvasSizeCombo.getSelectedItem();
                if (item instanceof CanvasSize)
                {
                    CanvasSize size = (CanvasSize) item;
                    setCanvasSize(new Dimension(size.getWidth(),
                        size.getHeight()));
                    // The new size is stored first, and after flipLocations the panel is
                    // revalidated so its container picks up the new preferred size.
                    canvas.flipLocations();
                    canvasPanel.revalidate();
                    repaint();
                }
            }
            else
            {
                // For example, a menu item with command "2" applies canvasSizes[2]; the menu items
                // are built from the same array, so the index is always in range.
                int index = Integer.parseInt(actionEvent.getActionCommand());
                CanvasSize size = (CanvasSize)canvasSizes[index];
                setCanvasSize(new Dimension(size.getWidth(), size.getHeight()));
                canvas.flipLocations();
                canvasPanel.revalidate();
                repaint();
            }

        }
    };

    /**
     * Builds the panel, its font selectors and its menus.
     */
    public TemplateEditorPanel()
    {
        // The reload and select buttons are placed in the shared panel here; initLists attaches
        // their listeners later.
        buttonPanel.setLayout(new FlowLayout());
        reloadButton.setIcon(reloadIcon);
        buttonPanel.add(reloadButton);
        buttonPanel.add(selectButton);
        // These listeners are attached before the initial selections below, so those selections
        // fire styleAction; with no canvas yet, it returns without setting a font.
        fontNameCombo.addActionListener(styleAction);
        fontSizeCombo.addActionListener(styleAction);
        Font font = new Font("arial", Font.PLAIN, 12);
        fontNameCombo.setFont(font);
        fontSizeCombo.setFont(font);

        populateFontNames();
        fontNameCombo.setSelectedIndex(0);
        // Index 2 of fontSizes is "12".
        fontSizeCombo.setSelectedIndex(2);
        // A null background makes the panel use its parent's background.
        setBackground(null);

        // add the menu bar
        buildMenus();

        // Right clicks on the drawing surface reach mouseClicked, which shows the popup menu in
        // advanced mode.
        canvasPanel.addMouseListener(this);
    }

    /**
     * Attaches the drawing editor to this panel.
     *
     * @param canvas
     */
    public void setCanvas(DrawingEditor canvas)
    {
        this.canvas = canvas;
        canvas.setDefaultFont(new Font("arial", Font.PLAIN, 12));
        canvas.setDrawing(canvasPanel);
        canvas.setTextArea(textArea);
        canvasPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        // A null layout leaves the canvas items at the bounds they are given, instead of letting a
        // layout manager move them.
        canvasPanel.setLayout(null);

        // The canvas builds the chooser for colorDialog, which colorAction later shows; each call
        // adds another chooser to the dialog's content pane.
        JColorChooser chooser = canvas.buildColorChooser(colorDialog);
        colorDialog.getContentPane().add(chooser);
        colorDialog.pack();
    }

    /**
     * Adds every font family the local graphics environment reports, in the order reported;
     * buildMenus numbers its font items from the same call, and fontNameAction selects combo
     * entries by those numbers.
     */
    public void populateFontNames()
    {
        String fontFamilies[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for(int i = 0; i<fontFamilies.length; i++)
            fontNameCombo.addItem(fontFamilies[i]);
    }

    /**
     * Sets layouts, sizes, icons, listeners and action commands on the components, and gives
     * canvasPanel the current canvasSize as its minimum and preferred size.
     */
    public void layoutComponents()
    {
        setLayout(mainLayout);
        contentPanel.setLayout(contentLayout);
        textScroll.setMinimumSize(new Dimension(100, 100));
        textScroll.setPreferredSize(new Dimension(100, 100));
        textArea.setMinimumSize(new Dimension(99, 99));
        textArea.setPreferredSize(new Dimension(99, 99));
        canvasPanel.setBackground(Color.white);
        canvasPanel.setToolTipText("");
        canvasPanel.setLayout(null);
        setCanvasSize(canvasSize);
        helpButton.setIcon(helpIcon);
        openButton.setIcon(openIcon);
        saveButton.setIcon(saveIcon);
        boldButton.setIcon(boldIcon);
        newButton.setIcon(newIcon);
        closeButton.setIcon(closeIcon);
        colorButton.setIcon(colorsIcon);
        underlineButton.setIcon(underlineIcon);
        italicButton.setIcon(italicIcon);
        deleteButton.setIcon(deleteIcon);
        addUpdateButton.setIcon(okIcon);
        galleryButton.setIcon(galleryIcon);

        deleteButton.addActionListener(deleteAction);
        boldButton.addActionListener(styleAction);
        italicButton.addActionListener(styleAction);
        underlineButton.addActionListener(styleAction);

        // These strings are the ones styleAction compares against, so renaming one here or in
        // buildMenus stops that control from toggling its style.
        italicButton.setActionCommand("italics");
        boldButton.setActionCommand("bold");
        underlineButton.setActionCommand("under");

        addUpdateButton.addActionListener(addUpdateAction);
        styleToolBar.setFloatable(false);


        colorButton.addActionListener(colorAction);

        fontToolBar.setFloatable(false);
        styleToolBar.setFloatable(false);
        fileToolBar.setFloatable(false);
        colorButton.setToolTipText("Click for color selector");
        // textScroll, with both scrollbars off and fixed at 100 by 100, is the component that
        // promptTextInput puts in its dialog.
        textScroll.getViewport().add(textArea, null);
        textScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        textScroll.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        configureButtons();

        newButton.setMaximumSize(buttonSize);
        newButton.setMinimumSize(buttonSize);
        colorButton.setMinimumSize(buttonSize);
        colorButton.setMaximumSize(buttonSize);
        galleryButton.setMinimumSize(buttonSize);
        galleryButton.setMaximumSize(buttonSize);
        closeButton.setMinimumSize(buttonSize);
        closeButton.setMaximumSize(buttonSize);
        openButton.setMinimumSize(buttonSize);
        openButton.setMaximumSize(buttonSize);
        saveButton.setMaximumSize(buttonSize);
        saveButton.setMinimumSize(buttonSize);
        helpButton.setMaximumSize(buttonSize);
        helpButton.setMinimumSize(buttonSize);
        galleryButton.setMinimumSize(buttonSize);
        galleryButton.setMaximumSize(buttonSize);

        // The file buttons use the same actions as the menu items, so both paths run the same
        // code.
        helpButton.addActionListener(helpAction);
        closeButton.addActionListener(closeAction);
        openButton.addActionListener(loadAction);
        saveButton.addActionListener(saveAction);
    }

    /**
     * Sets only the minimum and preferred size; callers revalidate canvasPanel afterwards so its
     * container lays it out again.
     */
    public void setCanvasSize(Dimension canvasSize)
    {
        this.canvasSize = canvasSize;
        canvasPanel.setMinimumSize(canvasSize);
        canvasPanel.setPreferredSize(canvasSize);
    }

    /**
     * Zero insets let the icons fill the buttons; the gallery button opens the image dialog
     * through addImageAction.
     */
    public void configureButtons()
    {
        galleryButton.addActionListener(addImageAction);

        Insets insets = new Insets(0, 0, 0, 0);
        addUpdateButton.setToolTipText("Add / Update");
        helpButton.setToolTipText("help");
        deleteButton.setToolTipText("del");
        openButton.setToolTipText("open");
        saveButton.setToolTipText("save");
        closeButton.setToolTipText("close");

        openButton.setActionCommand("open");
        saveButton.setActionCommand("save");
        closeButton.setActionCommand("close");
        newButton.setActionCommand("new");
        galleryButton.setActionCommand("gallery");

        deleteButton.setMargin(insets);
        addUpdateButton.setMargin(insets);
        boldButton.setMargin(insets);
        italicButton.setMargin(insets);
        underlineButton.setMargin(insets);
        saveButton.setMargin(insets);
        openButton.setMargin(insets);
        closeButton.setMargin(insets);
        newButton.setMargin(insets);
        helpButton.setMargin(insets);
        deleteButton.setMargin(insets);
        addUpdateButton.setMargin(insets);
    }

    /**
     * Builds a plain font from the current combo values and hands it, with the text area's
     * contents, to the canvas; bold and italic reach the canvas only through styleAction's
     * setFont. The size combo is not editable and holds only the numeric strings of fontSizes, so
     * the parse here gets a number.
     */
    public void addOrUpdateText(ActionEvent evt)
    {
        Font font = new Font(
            (String)fontNameCombo.getSelectedItem(), Font.PLAIN,
            Integer.parseInt((String)fontSizeCombo.getSelectedItem()));
        String text = textArea.getText();
        canvas.editText(text, font);
    }

    public void showHelp(ActionEvent evt)
    {
        JOptionPane.showMessageDialog(this, "This version does not have help");
    }

    /**
     * showConfirmDialog offers yes, no and cancel; only yes clears the canvas.
     */
    public void confirmReset(ActionEvent evt)
    {
        int answer = JOptionPane.showConfirmDialog(this, "Reset Design?");

        if(answer == JOptionPane.YES_OPTION)
            canvas.clear();
    }

    public void setFrameContainer(RootPaneContainer frameContainer)
    {
        this.frameContainer = frameContainer;
    }

    /**
     * The dialog's message is textScroll itself, so the user types straight into textArea. On OK
     * the text goes to the canvas, and the area keeps its contents for the next prompt.
     */
    public void promptTextInput(ActionEvent evt)
    {
        Object message[] =
            { textScroll
        };
        int answer = JOptionPane.showConfirmDialog(this, message,
            "type in your text", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        if(answer == JOptionPane.OK_OPTION)
            addOrUpdateText(evt);
    }

    /**
     * The canvas changes only when the requested orientation differs from its current shape. At
     * 350 by 200, Portrait finds height 200 below width 350 and swaps to 200 by 350, while
     * Landscape changes nothing; a square canvas never changes. The && pairs bind before the ||.
     */
    public void changeOrientation(ActionEvent evt)
    {
        boolean landscape = evt.getSource() == landscapeItem || evt.getSource() == popupLandscapeItem;
        boolean portrait = evt.getSource() == portraitItem || evt.getSource() == popupPortraitItem;
        if(landscape && canvasSize.height > canvasSize.width || portrait && canvasSize.height < canvasSize.width)
        {
            setCanvasSize(new Dimension(canvasSize.height, canvasSize.width));
            repaint();
            canvas.flipLocations();
            canvasPanel.revalidate();
        }
    }

    /**
     * Fetches the canvas sizes right away, so the canvasSizes property must already be in the
     * given properties; each call adds another set of size entries to the menus and the combo.
     */
    public void setProperties(Properties properties)
    {
        this.properties = properties;
        addCanvasSizeMenus();
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * The upload URL is uploadUrl plus this session; importCallback sends the clipboard content
     * there, and its onResult adds the images named in the reply.
     */
    public void uploadClipboard(Transferable clipContent)
    {
        String urlString = getUploadUrl() + "?session_id=" + sessionId;
        importCallback.setUploadUrl(urlString);
        importCallback.handleTransferable(clipContent);
    }

    /**
     * Runs on a new thread so the network fetches in getIcon and loadTemplate do not hold up the
     * event thread. The dialog's title decides the branch: "Images" adds the selected gallery
     * image, and any other title loads the selected template.
     */
    public void loadSelectedItem(ActionEvent e)
    {
        new Thread()
        {
            public void run()
            {
                if(loadDialog.getTitle().equals("Images"))
                {
                    try
                    {
                        int id = imageGallery.getSelectedId();
                        ImageIcon icon = getIcon(id);
                        canvas.addIcon(icon, id);
                    }
                    catch(Exception ex)
                    {
                        JOptionPane.showMessageDialog(loadDialog,
                            "Image could not be loaded",
                            "error", JOptionPane.ERROR_MESSAGE);

                        ex.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        int templateId = templateList.getSelectedId();

                        loadTemplate(templateId);
                    }
                    catch(ArrayIndexOutOfBoundsException ex)
                    {
                        // nothing selected
                    }
                }
            }
        }.start();
    }

    /**
     * Looks up a configured property.
     *
     * @param key String -- the property name
     * @return String -- the value, or null when no properties are set
     */
    public String getProperty(String key)
    {
        return properties != null ? properties.getProperty(key) : null;
    }

    /**
     * Clears the canvas and lets DesignXmlHandler fill it from
     * templateUrl?action=get&id=<id>&session_id=<sessionId>. On success the empty designName marks
     * the design as saved, so saveAction updates templateId instead of asking for a name. The
     * dialog is hidden whether or not the load worked.
     */
    public void loadTemplate(int templateId)
    {
        try
        {

            String urlString = getTemplateUrl() + "?action=get&id=" +
                               templateId + "&session_id=" + sessionId;

            canvas.clear();
            new DesignXmlHandler(this).parse(urlString, canvas, this);
            this.templateId = templateId;
            this.designName = "";
            canvasPanel.revalidate();
            canvasPanel.repaint();
        }
        catch(Exception ex)
        {
            // By this point the canvas has already been cleared, whatever caused the failure.
            ex.printStackTrace();
            // the card no longer holds the saved design, so a later save asks for a new name
            designName = null;
            JOptionPane.showMessageDialog(loadDialog,
                "Design could not be loaded",
                "error", JOptionPane.ERROR_MESSAGE);
        }

        loadDialog.setVisible(false);

    }

    public String getImageUrl()
    {
        return properties != null ? properties.getProperty("imageUrl") : null;
    }

    private String getUploadUrl()
    {
        return properties != null ? properties.getProperty("uploadUrl") : null;
    }

    /**
     * Fetches the image through imageUrl?id=<id>&session_id=<sessionId>; returns null when
     * loadImage reports a load error.
     */
    public ImageIcon getIcon(int id) throws MalformedURLException,
        InterruptedException
    {
        return loadImage( getImageUrl() + "?id=" + id + "&session_id=" + sessionId );
    }

    /**
     * Blocks until the image has loaded or failed, so a caller on the event thread holds the
     * interface until then. On a load error it prints the tracker's errors and returns null; a
     * malformed URL throws MalformedURLException, and an interrupted wait throws
     * InterruptedException.
     */
    public ImageIcon loadImage(String imageUrl)
        throws MalformedURLException, InterruptedException
    {
        Image image = getToolkit().getImage(new URL(imageUrl));
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(image, 0);
        tracker.waitForID(0); // wait until the image is completely loaded
        if(tracker.isErrorAny())
        {
            System.out.println("Error loading image " + imageUrl);
            Object errors[] = tracker.getErrorsAny();
            for(int i = 0; i<errors.length; i++)
                System.out.println("the error was" + errors[i]);
            return null;
        }

        return new ImageIcon(image);
    }

    public String getTemplateUrl()
    {
        return properties != null ? properties.getProperty("templateUrl") : null;
    }

    /**
     * Serialises the canvas, asks for a name, then posts action=new with the URL-encoded name and
     * data, and reads the new template id from the reply. Cancelling the prompt leaves designName
     * null and returns without writing the body or reading a reply, so the next save asks again. A
     * reply that is not a number resets designName and throws IOException; a reply of "42\n" trims
     * to id 42.
     */
    private void saveNewTemplate() throws IOException
    {
        // Output must be enabled before getOutputStream can be used on the connection.
        URLConnection urlConnection = new URL(getTemplateUrl()).openConnection();
        urlConnection.setDoOutput(true);
        PrintWriter printWriter = new PrintWriter(
            new OutputStreamWriter(urlConnection.getOutputStream()));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        canvas.save(writer);

        String encodedData = URLEncoder.encode(writer.toString(), "UTF-8");
        designName = JOptionPane.showInputDialog(
            "Please enter a name for this design");

        if(designName == null)
        {
            printWriter.close();
            return;
        }

        printWriter.println("action=new&name=" +
                            URLEncoder.encode(designName, "UTF-8") + "&data=" +
                            encodedData + "\n");
        printWriter.flush();
        printWriter.close();

        String resultString = readResponse(urlConnection);

        try
        {
            templateId = Integer.parseInt(resultString.trim());
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
            designName = null;
            throw new IOException("could not save template");
        }
    }

    /**
     * Posts action=update with templateId and the URL-encoded canvas data; only a reply that trims
     * to "ok" counts as success, and anything else throws IOException for saveAction to show.
     */
    private void updateTemplate() throws IOException
    {
        URLConnection urlConnection = new URL(getTemplateUrl()).openConnection();

        urlConnection.setDoOutput(true);

        PrintWriter printWriter = new PrintWriter(
            new OutputStreamWriter(urlConnection.getOutputStream()));

        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        canvas.save(writer);
        String encodedData = URLEncoder.encode(writer.toString(), "UTF-8");

        // saveAction calls this only when designName is set; with a null name it returns before
        // writing anything.
        if(designName == null)
            return;

        printWriter.println("action=update&id=" + templateId + "&data=" + encodedData + "\n");
        printWriter.flush();
        printWriter.close();

        String result = readResponse(urlConnection);
        if(result.trim().equals("ok"))
            return;

        throw new IOException("could not save changes");
    }

    /**
     * Reads the whole reply, up to the end of the stream, 10 bytes at a time; a reply of "ok\n"
     * arrives in one read of 3 bytes, and the next read returns -1. Each chunk is decoded with the
     * platform's default charset.
     */
    private String readResponse(URLConnection urlConnection) throws IOException
    {
        DataInputStream dataInputStream = new DataInputStream(urlConnection.
            getInputStream()); //get response;

        byte buf[] = new byte[10];
        int count = 0;
        StringBuffer result = new StringBuffer();

        do
        {
            if((count = dataInputStream.read(buf, 0, buf.length)) != -1)
                result.append(new String(buf, 0, count));
        }
        while(count != -1);
        dataInputStream.close();
        return result.toString();

    }

    /**
     * Wires the select and reload buttons and fills both lists: the gallery from the fileList
     * property, and the templates from templateUrl?action=aplist&session_id=<sessionId>.
     * Properties and the session id must be set first, because both URLs come from them; the
     * reload button repeats the same two loads.
     */
    public void initLists()
    {
        selectButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                loadSelectedItem(e);
            }
        });

        reloadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                imageGallery.loadItems(getProperty("fileList"));
                String url = getTemplateUrl() + "?action=aplist"
                             +
                             "&session_id=" + sessionId;

                templateList.loadItems(url);
                repaint();
            }
        });

        imageGallery.loadItems(getProperty("fileList"));

        String url = getTemplateUrl() + "?action=aplist&session_id=" +
                     sessionId;

        templateList.loadItems(url);
    }

    /**
     * Paste is offered only in advanced mode; pasteItem already exists because the constructor ran
     * buildMenus. The flag set here is also the one read by mouseClicked and addCanvasSizeMenus.
     */
    public void setAdvancedMode(boolean flag)
    {
        this.advancedMode = flag;
        pasteItem.setEnabled(flag);
    }

    public boolean isAdvancedMode()
    {
        return advancedMode;
    }

    /**
     * The popup menus are built first, then the menu bar items; both sets wrap the same Action
     * objects, so they share each action's handler and enabled state. Unnamed actions such as
     * styleAction give their items no text, which is why the style items get their text near the
     * end.
     */
    public void buildMenus()
    {
        buildPopupMenus();

        cutItem = new JMenuItem(cutAction);
        copyItem = new JMenuItem(copyAction);
        pasteItem = new JMenuItem(pasteAction);
        deleteItem = new JMenuItem(deleteAction);

        addTextItem = new JMenuItem(addTextAction);
        loadItem = new JMenuItem(loadAction);
        saveItem = new JMenuItem(saveAction);
        saveAsItem = new JMenuItem(saveAsAction);
        addImageItem = new JMenuItem(addImageAction);
        boldItem = new JMenuItem(styleAction);
        italicItem = new JMenuItem(styleAction);
        underlineItem = new JMenuItem(styleAction);
        colorItem = new JMenuItem(colorAction);

        addImageItem.setActionCommand("gallery");
        saveItem.setActionCommand("save");
        loadItem.setActionCommand("open");

        // These are the command strings styleAction compares; the three items share one action and
        // differ only by this command.
        boldItem.setActionCommand("bold");
        italicItem.setActionCommand("italics");
        underlineItem.setActionCommand("under");
        landscapeItem.addActionListener(orientationAction);
        portraitItem.addActionListener(orientationAction);

        /** accelerator keys */

        copyItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        cutItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        pasteItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        cutItem.setMnemonic(KeyEvent.VK_T);
        copyItem.setMnemonic(KeyEvent.VK_C);
        pasteItem.setMnemonic(KeyEvent.VK_P);
        deleteItem.setMnemonic(KeyEvent.VK_D);

        addTextItem.setMnemonic(KeyEvent.VK_T);
        loadItem.setMnemonic(KeyEvent.VK_L);
        saveItem.setMnemonic(KeyEvent.VK_S);
        saveAsItem.setMnemonic(KeyEvent.VK_A);
        addImageItem.setMnemonic(KeyEvent.VK_I);
        boldItem.setMnemonic(KeyEvent.VK_B);
        italicItem.setMnemonic(KeyEvent.VK_I);
        underlineItem.setMnemonic(KeyEvent.VK_U);
        colorItem.setMnemonic(KeyEvent.VK_C);

        fileMenu.setMnemonic(KeyEvent.VK_F);
        orientationMenu.setMnemonic(KeyEvent.VK_O);
        editMenu.setMnemonic(KeyEvent.VK_E);
        formatMenu.setMnemonic(KeyEvent.VK_O);
        fontSizeMenu.setMnemonic(KeyEvent.VK_Z);
        fontStyleMenu.setMnemonic(KeyEvent.VK_S);

        fileMenu.add(loadItem);
        fileMenu.add(saveItem);
        fileMenu.add(saveAsItem);
        fileMenu.add(addImageItem);
        fileMenu.add(new JSeparator());
        fileMenu.add(orientationMenu);
        orientationGroup.add(landscapeItem);
        orientationGroup.add(portraitItem);
        orientationMenu.add(portraitItem);
        orientationMenu.add(landscapeItem);

        editMenu.add(addTextItem);
        editMenu.add(deleteItem);
        editMenu.add(pasteItem);
        editMenu.add(new JSeparator());
        editMenu.add(colorItem);
        formatMenu.add(boldItem);
        formatMenu.add(italicItem);
        formatMenu.add(underlineItem);
        formatMenu.add(new JSeparator());
        formatMenu.add(fontStyleMenu);
        formatMenu.add(fontSizeMenu);

        // Each family's item carries its index in this list as its command, and fontNameAction
        // uses that as an index into fontNameCombo.
        String fontFamilies[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for(int i = 0; i<fontFamilies.length; i++)
        {
            JMenuItem item = new JMenuItem(fontFamilies[i]);
            item.setActionCommand(Integer.toString(i));
            item.addActionListener(fontNameAction);
            fontStyleMenu.add(item);
        }

        // Each size item carries its index into fontSizes; for example, "14" has command "3".
        for(int i = 0; i<fontSizes.length; i++)
        {
            JMenuItem item = new JMenuItem((String)fontSizes[i]);
            item.setActionCommand(Integer.toString(i));
            item.addActionListener(fontSizeAction);
            fontSizeMenu.add(item);
        }
        boldItem.setText("Bold");
        italicItem.setText("Italic");
        underlineItem.setText("Underline");

        if(menuBar != null)
        {
            menuBar.add(fileMenu);
            menuBar.add(editMenu);
            menuBar.add(formatMenu);
        }

    }

    /**
     * Fetches and checks the canvas-size XML, then adds one menu item and one combo entry for each
     * CanvasSize, labelled by its toString. Popup entries are added only when advancedMode is
     * already set. Any exception is printed, and the entries added before it remain.
     */
    public void addCanvasSizeMenus()
    {
        try
        {
            canvasSizes = readCanvasSizes(openCanvasSizeDecoder());

            if(canvasSizes != null)
            {
                for(int i = 0; i<canvasSizes.length; i++)
                {
                    JMenuItem item = new JMenuItem(canvasSizes[i].toString());
                    item.setActionCommand(Integer.toString(i));
                    item.addActionListener(canvasSizeListener);
                    canvasSizeMenu.add(item);
                    canvasSizeCombo.addItem(canvasSizes[i]);

                    // for advanced mode
                    if(advancedMode)
                    {
                        item = new JMenuItem(canvasSizes[i].toString());
                        item.setActionCommand(Integer.toString(i));
                        item.addActionListener(canvasSizeListener);
                        popupCanvasSizeMenu.add(item);
                    }
                }
                // canvasSizeMenu joins the Edit menu only when sizes were read; a null result
                // leaves the menus and the combo unchanged.
                editMenu.add(canvasSizeMenu);
                // The combo listener is registered only after the entries are added, so filling
                // the combo never reaches canvasSizeListener and its confirmation dialog.
                canvasSizeCombo.addActionListener(canvasSizeListener);
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds popup copies of the File, Edit and Format menus on the same actions as the menu bar;
     * popupCanvasSizeMenu stays empty here, and addCanvasSizeMenus fills it in advanced mode.
     */
    private void buildPopupMenus()
    {

        popupCutItem = new JMenuItem(cutAction);
        popupCopyItem = new JMenuItem(copyAction);
        popupPasteItem = new JMenuItem(pasteAction);
        popupDeleteItem = new JMenuItem(deleteAction);

        popupAddTextItem = new JMenuItem(addTextAction);
        popupLoadItem = new JMenuItem(loadAction);
        popupSaveItem = new JMenuItem(saveAction);
        popupSaveAsItem = new JMenuItem(saveAsAction);
        popupAddImageItem = new JMenuItem(addImageAction);
        popupBoldItem = new JMenuItem(styleAction);
        popupItalicItem = new JMenuItem(styleAction);
        popupUnderlineItem = new JMenuItem(styleAction);
        popupColorItem = new JMenuItem(colorAction);

        popupBoldItem.setActionCommand("bold");
        popupItalicItem.setActionCommand("italics");
        popupUnderlineItem.setActionCommand("under");
        popupLandscapeItem.addActionListener(orientationAction);
        popupPortraitItem.addActionListener(orientationAction);

        popupFileMenu.add(popupLoadItem);
        popupFileMenu.add(popupSaveItem);
        popupFileMenu.add(popupSaveAsItem);
        popupFileMenu.add(popupAddImageItem);
        popupFileMenu.add(new JSeparator());
        popupFileMenu.add(popupOrientationMenu);
        // The popup orientation items join the same group as the menu bar items, keeping one
        // orientation selected across both menus.
        orientationGroup.add(popupLandscapeItem);
        orientationGroup.add(popupPortraitItem);
        popupOrientationMenu.add(popupPortraitItem);
        popupOrientationMenu.add(popupLandscapeItem);

        popupEditMenu.add(popupPasteItem);
        popupEditMenu.add(new JSeparator());
        popupEditMenu.add(popupAddTextItem);
        popupEditMenu.add(popupDeleteItem);
        popupEditMenu.add(new JSeparator());
        popupEditMenu.add(popupColorItem);
        popupEditMenu.add(popupCanvasSizeMenu);

        popupFormatMenu.add(popupBoldItem);
        popupFormatMenu.add(popupItalicItem);
        popupFormatMenu.add(popupUnderlineItem);
        popupFormatMenu.add(new JSeparator());
        popupFormatMenu.add(popupFontStyleMenu);
        popupFormatMenu.add(popupFontSizeMenu);

        String fontFamilies[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for(int i = 0; i<fontFamilies.length; i++)
        {
            JMenuItem item = new JMenuItem(fontFamilies[i]);
            item.setActionCommand(Integer.toString(i));
            item.addActionListener(fontNameAction);
            popupFontStyleMenu.add(item);
        }
        for(int i = 0; i<fontSizes.length; i++)
        {
            JMenuItem item = new JMenuItem((String)fontSizes[i]);
            item.setActionCommand(Integer.toString(i));
            item.addActionListener(fontSizeAction);
            popupFontSizeMenu.add(item);
        }

        popupBoldItem.setText("Bold");
        popupItalicItem.setText("Italic");
        popupUnderlineItem.setText("Underline");

        if(popupMenu != null)
        {
            popupMenu.add(popupFileMenu);
            popupMenu.add(popupEditMenu);
            popupMenu.add(popupFormatMenu);
        }
    }

    /**
     * Acts only on a right click in advanced mode: it shows the popup menu, or hides it if it is
     * already visible.
     */
    public void mouseClicked(MouseEvent e)
    {
        if(!isAdvancedMode())
            return;

        int modifiers = e.getModifiers();
        int x = e.getX();
        int y = e.getY();
        if((modifiers & MouseEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
        {
            // The click position is relative to the source component, so its offset within its
            // parent is added to place the menu in this panel's coordinates.
            Component comp = (Component)e.getSource();
            int xx = x + comp.getX();
            int yy = y + comp.getY();
            if(!popupMenu.isVisible())
                popupMenu.show(this, xx, yy);
            else
                popupMenu.setVisible(false);

        }
    }

    /**
     * The remaining MouseListener methods need no handling.
     */
    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * Reads objects until readObject returns null or throws ArrayIndexOutOfBoundsException, which
     * XMLDecoder does once no objects remain, and keeps only CanvasSize instances. A null decoder
     * or any other exception returns null, so addCanvasSizeMenus adds nothing; a file with no
     * sizes gives an empty array.
     */
    public Object [] readCanvasSizes(XMLDecoder decoder)
    {
        if(decoder == null)
            return null;

        ArrayList sizes = new ArrayList();
        Object obj;

        try
        {
            while((obj = decoder.readObject()) != null)
            {
                if(obj instanceof CanvasSize)
                    sizes.add(obj);
            }
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            // end of the decoded objects
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        return sizes.toArray();
    }

    /**
     * Opens the URL from the canvasSizes property and wraps the checked bytes in an XMLDecoder. A
     * missing property, a failed connection, or XML that fails checkCanvasSizes gives null.
     */
    public XMLDecoder openCanvasSizeDecoder()
    {
        String urlString;
        if( (urlString = getProperty("canvasSizes"))!= null)
        {
            try
            {
                return new XMLDecoder(checkCanvasSizes(new URL(urlString).openConnection().getInputStream()));
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        else
            return null;
    }


    /**
     * Reads the canvas sizes and hands them on only when they hold CanvasSize beans and nothing
     * else, as XMLDecoder makes any object and calls any method that its XML names.
     */
    private InputStream checkCanvasSizes(InputStream stream) throws IOException
    {
        byte[] xml;
        try
        {
            // The whole body is read into memory because it is parsed twice, once here and once by
            // XMLDecoder; the finally block closes the source stream even when reading fails.
            xml = stream.readAllBytes();
        }
        finally
        {
            stream.close();
        }

        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(
                new ByteArrayInputStream(xml), new DefaultHandler()
            {
                // Nesting level of the current element, raised on each start and lowered on each
                // end, so the root is at depth 1.
                int depth;

                public void startElement(String uri, String localName, String name,
                    Attributes attrs) throws SAXException
                {
                    // For example, an object element of class CanvasSize directly under the root
                    // becomes "2 object class=" followed by the full CanvasSize class name, which
                    // matches; a second attribute would append " name=value" and fail the match.
                    StringBuffer element = new StringBuffer().append(++depth).append(' ').append(name);
                    for(int i = 0; i<attrs.getLength(); i++)
                        element.append(' ').append(attrs.getQName(i)).append('=').append(attrs.getValue(i));
                    // The first element that does not match stops the parse with a SAXException
                    // naming that element.
                    if(!CANVAS_SIZE_XML.matcher(element).matches())
                        throw new SAXException("Unexpected in canvas sizes: " + element);
                }

                public void endElement(String uri, String localName, String name)
                {
                    depth--;
                }
            });
        }
        catch(ParserConfigurationException | SAXException ex)
        {
            // Wrapped in an IOException so that openCanvasSizeDecoder's catch turns a rejected
            // file into null.
            throw new IOException(ex.getMessage());
        }
        // A fresh stream over the same checked bytes, for XMLDecoder to read.
        return new ByteArrayInputStream(xml);
    }

    /**
     * Static entry points that saveAction and saveAsAction call with this panel.
     */
    public static void updateDesign(TemplateEditorPanel templateEditor)
        throws IOException
    {
        templateEditor.updateTemplate();
    }

    public static void saveDesign(TemplateEditorPanel templateEditor)
        throws IOException
    {
        templateEditor.saveNewTemplate();
    }



}
