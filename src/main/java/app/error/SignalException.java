/*
 * Checked exception whose message is handed to Exception, so getMessage() returns it.
 */
package app.error;

public class SignalException extends Exception {
  public SignalException(String message){
    super(message);
  }
}
