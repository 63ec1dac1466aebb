/*
 * Binder interface for a wrapped object, with an abstract stub tied to a fixed descriptor.
 * fromBinder turns an IBinder into this interface: the in-process implementation when one is
 * registered, otherwise a remote proxy.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import app.binder.BinderStub;

public interface ObjectWrapper extends IInterface
{
  static abstract class ObjectWrapperStub
    extends BinderStub
    implements ObjectWrapper
  {
    public ObjectWrapperStub()
    {
      // Passes the same descriptor string that fromBinder uses in its local-interface lookup.
      super("com.google.android.gms.dynamic.IObjectWrapper");
    }

    // Returns the local implementation if the binder lives in this process, otherwise a remote proxy.
    @RecentlyNonNull
    public static ObjectWrapper fromBinder(@RecentlyNonNull IBinder binder)
    {
      // A null binder gives a null result.
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if ((localInterface instanceof ObjectWrapper)) {
        return (ObjectWrapper)localInterface;
      }
      return new RemoteObjectWrapper(binder);
    }
  }
}
