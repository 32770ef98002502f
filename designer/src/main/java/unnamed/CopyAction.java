/*
 * Swing action for the editor's Copy menu items; it keeps only the label passed to its
 * constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CopyAction extends AbstractAction
{
    public CopyAction(TemplateEditorPanel mainController, String label)
    {
        super(label);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {

    }
}
