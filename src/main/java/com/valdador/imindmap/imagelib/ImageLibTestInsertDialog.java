/*
 * Shows a dialog as soon as it is constructed, with one label for the holder's image and a second
 * for the associated holder's image when there is one.
 */
package com.valdador.imindmap.imagelib;

import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class ImageLibTestInsertDialog extends JDialog {
	
	public ImageLibTestInsertDialog(ImageHolder imageHolder) {
		getContentPane().setLayout(new FlowLayout());
		
		JLabel mainLabel = new JLabel(imageHolder.getImage());
		getContentPane().add(mainLabel);
		
		if (imageHolder.hasAssociatedImageHolder()) {
			JLabel associatedLabel = new JLabel(imageHolder.getAssociatedImageHolder().getImage());
			getContentPane().add(associatedLabel);
		}
		
		// pack sizes the dialog to its labels before it is shown.
		pack();
		setVisible(true);
	}
	
}
