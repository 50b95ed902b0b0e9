/**
 * Callback that receives a Player2 when an action runs.
 */
public interface Popup {
    public void onAction(Player2 player);
}
