/*
 * Checked exception whose text is kept only in the public detail field, not passed to
 * getMessage().
 */
package app.error;

public class DetailedException extends Exception {
  public String detail;
  public DetailedException(String m){
    this.detail = m;
  }
}
