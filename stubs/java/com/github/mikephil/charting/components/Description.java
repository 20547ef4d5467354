// A plain stand-in for MPAndroidChart's Description (chart renderer), written from the app's calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
