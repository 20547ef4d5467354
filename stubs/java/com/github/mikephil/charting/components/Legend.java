// A plain stand-in for MPAndroidChart's Legend (chart renderer), written from the app's calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
