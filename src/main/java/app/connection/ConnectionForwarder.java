/*
 * Implements ServiceClient.ConnectionListener by handing both callbacks unchanged to the held f_2
 * object: the connection hint bundle goes to K0 and the suspension cause goes to p0.
 */
package app.connection;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.f_2;

// Passes connection events on to the wrapped callbacks
final class ConnectionForwarder implements ServiceClient.ConnectionListener {
  private final f_2 listener;

  ConnectionForwarder(f_2 listener) {
    this.listener = listener;
  }

  @Override
  public final void onConnected(Bundle connectionHint) {
    listener.K0(connectionHint);
  }

  @Override
  public final void onConnectionSuspended(int cause) {
    listener.p0(cause);
  }
}
