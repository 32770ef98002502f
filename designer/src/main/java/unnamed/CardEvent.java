/*
 * An event that carries an optional text string with its source; the text stays null until setText
 * is called.
 */
package unnamed;

import java.util.EventObject;

public class CardEvent extends EventObject{
    private String text;

    public CardEvent(Object source) {
        super(source);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
