/*
 * Binder interface for a remote service with four calls: connection status, disconnect, and two
 * that each send a byte array and return one. Stub is the receiving side. Its onTransact maps
 * codes 1 to 4 onto the abstract methods and checks the caller's interface descriptor first. It
 * writes the no-exception header before any result, in the order a matching caller must read them.
 */
package bluetooth.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface BluetoothService
  extends IInterface
{
  public abstract boolean isConnected() throws RemoteException;
  
  public abstract void disconnect() throws RemoteException;
  
  public abstract byte[] sendCommand(byte[] command) throws RemoteException;
  
  public abstract byte[] exchangeData(byte[] data) throws RemoteException;
  
  public static abstract class Stub extends Binder
    implements BluetoothService
  {
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface with the same string return this
      // object within the same process.
      attachInterface(this, "bravelio.szt.bluetooth.IBluetoothInterfaceService_SZT");
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean _result;
      switch (code)
      {
      // The descriptor query from the base Binder protocol. It is answered with the descriptor
      // string and no interface check.
      case 1598968902: 
        reply.writeString("bravelio.szt.bluetooth.IBluetoothInterfaceService_SZT");
        
        _result = true;
        break;
      case 1: 
      {
        // enforceInterface throws SecurityException when the parcel's descriptor differs, so the
        // method is never called.
        data.enforceInterface("bravelio.szt.bluetooth.IBluetoothInterfaceService_SZT");
        
        boolean _connected = isConnected();
        reply.writeNoException();
        // The boolean travels as an int: 1 for true, 0 for false.
        reply.writeInt(_connected ? 1 : 0);
        
        _result = true;
        break;
      }
      case 2: 
      {
        data.enforceInterface("bravelio.szt.bluetooth.IBluetoothInterfaceService_SZT");
        
        byte[] _arg0 = data.createByteArray();
        
        byte[] _response = sendCommand(_arg0);
        reply.writeNoException();
        reply.writeByteArray(_response);
        
        _result = true;
        break;
      }
      case 3: 
      {
        data.enforceInterface("bravelio.szt.bluetooth.IBluetoothInterfaceService_SZT");
        
        byte[] _arg0 = data.createByteArray();
        
        byte[] _response = exchangeData(_arg0);
        reply.writeNoException();
        reply.writeByteArray(_response);
        
        _result = true;
        break;
      }
      case 4: 
        data.enforceInterface("bravelio.szt.bluetooth.IBluetoothInterfaceService_SZT");
        
        disconnect();
        reply.writeNoException();
        
        _result = true;
        break;
      // Any other code goes to Binder.onTransact.
      default: 
        _result = super.onTransact(code, data, reply, flags);
      }
      return _result;
    }
  }
}
