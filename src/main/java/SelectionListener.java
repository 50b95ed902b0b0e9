/**
 * Gets a ChoiceField's old and new index before the field stores the new one.
 */
public interface SelectionListener
{
    public abstract void onSelectionChanged(ChoiceField field, int oldPos, int newPos);
}
