package unnamed;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.RootPaneContainer;

/**
 * The designer with its toolbars above the card and its menu bar on the applet. The flat and menu
 * layouts are this one with the menu bar or the toolbars left out.
 */
public class DefaultCardDesigner extends TemplateEditorPanel
{
    private boolean showToolBars;
    private boolean showMenuBar;

    public DefaultCardDesigner()
    {
        this(true, true);
    }

    protected DefaultCardDesigner(boolean showToolBars, boolean showMenuBar)
    {
        this.showToolBars = showToolBars;
        this.showMenuBar = showMenuBar;
    }

    public void layoutComponents()
    {
        super.layoutComponents();

        if(showToolBars)
        {
            fileToolBar.add(openButton);
            fileToolBar.add(saveButton);
            fileToolBar.add(closeButton);
            fileToolBar.add(helpButton);

            styleToolBar.add(boldButton);
            styleToolBar.add(italicButton);
            styleToolBar.add(underlineButton);
            styleToolBar.add(colorButton);
            styleToolBar.add(deleteButton);
            styleToolBar.add(galleryButton);

            fontToolBar.add(fontNameCombo);
            fontToolBar.add(fontSizeCombo);
            fontToolBar.add(canvasSizeCombo);

            add(fileToolBar, cell(0, 0, 1));
            add(styleToolBar, cell(1, 0, 1));
            add(fontToolBar, cell(2, 0, 1));
        }

        contentPanel.add(canvasPanel, cell(0, 0, 2));
        contentPanel.add(textScroll, cell(0, 1, 1));
        contentPanel.add(addUpdateButton, cell(1, 1, 1));
        add(contentPanel, cell(0, 1, 3));
    }

    /**
     * The prompt borrows the text box; afterwards it goes back beside its Add/Update button.
     */
    public void promptTextInput(ActionEvent evt)
    {
        super.promptTextInput(evt);
        contentPanel.add(textScroll, cell(0, 1, 1));
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    public void setFrameContainer(RootPaneContainer frameContainer)
    {
        super.setFrameContainer(frameContainer);
        if(showMenuBar)
            frameContainer.getRootPane().setJMenuBar(menuBar);
    }

    private static GridBagConstraints cell(int x, int y, int width)
    {
        return new GridBagConstraints(x, y, width, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
    }
}
