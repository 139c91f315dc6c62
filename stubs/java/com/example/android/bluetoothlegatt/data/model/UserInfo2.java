// Stand-in for the card-reader SDK's model UserInfo2 (com.example.android.bluetoothlegatt.data.model): an opaque record handed to observers.
package com.example.android.bluetoothlegatt.data.model;

import java.io.Serializable;

public class UserInfo2 implements Serializable {
}
