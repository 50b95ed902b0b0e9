/*
 * Shows an alert message as a single label on a scrolling screen with one OK command. Choosing
 * that command calls the app's restoreAfterAlert.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class AlertScreen extends ScrollList {
  private String message;
  private Image image;
  private AlertType type;
  private int timeout = -2;

  public AlertScreen(String title, String message, Image image, AlertType alertType) {
    super(title);
    this.message = message;
    this.image = image;
    this.type = alertType;
    this.addLabel (message);
    this.addCommand (getApp().confirmOkCommand);
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void notifyCommand (Command command) {
    // Any other command is ignored here.
    if (command == getApp().confirmOkCommand) {
      getApp().restoreAfterAlert();
    }
  }
}
