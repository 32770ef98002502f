package unnamed;

/**
 * The designer with its menu bar and no toolbars.
 */
public class MenuCardDesigner extends DefaultCardDesigner
{
    public MenuCardDesigner()
    {
        super(false, true);
    }
}
