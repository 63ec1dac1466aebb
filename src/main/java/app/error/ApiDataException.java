package app.error;

/**
 * The train-information server answered, but with an error or with data that can't be read.
 */
public class ApiDataException extends Exception {
  public ApiDataException(String m){
    super(m);
  }
}
