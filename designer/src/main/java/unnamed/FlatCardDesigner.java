package unnamed;

/**
 * The designer with its toolbars and no menu bar.
 */
public class FlatCardDesigner extends DefaultCardDesigner
{
    public FlatCardDesigner()
    {
        super(true, false);
    }
}
