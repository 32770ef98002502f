/*
 * Swing action for the editor's Cut menu items; it keeps only the label passed to its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CutAction extends AbstractAction
{
    public CutAction(TemplateEditorPanel mainController, String label)
    {
        super(label);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {

    }
}
