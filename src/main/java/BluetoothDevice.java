/*
 * Exposes RemoteDevice's protected constructor, so a remote device can be built from a Bluetooth
 * address string.
 */
import javax.bluetooth.RemoteDevice;

public final class BluetoothDevice extends RemoteDevice {
    public BluetoothDevice(String address) throws IllegalArgumentException, NullPointerException {
        super(address);
    }
}
