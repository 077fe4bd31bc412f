/*
 * Shows modal option dialogs for a parent component and message. The title and button labels come
 * from the text set returned by LangLoader.getCommon, so they follow the loaded language instead
 * of JOptionPane's own labels. The first button is the initial choice.
 */
package com.braberex.util.swing;

import com.braberex.lang.CommonCons;
import com.braberex.lang.LangLoader;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs
{
	public static void errorMessage(Component parent, String msg)
	{
		CommonCons txt = LangLoader.getCommon();
		String[] options = {txt.OK};
		JOptionPane.showOptionDialog(parent, msg, txt.ERROR, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);

	}
	
	public static void infoMessage(Component parent, String msg)
	{
		CommonCons txt = LangLoader.getCommon();
		String[] options = {txt.OK};
		JOptionPane.showOptionDialog(parent, msg, txt.MESSAGE, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

	}
	
	/**
	 * Returns true only when OK, the first option, is chosen; Cancel or closing the window, which
	 * gives CLOSED_OPTION, returns false.
	 */
	public static boolean okCancelWarning(Component parent, String msg)
	{
		CommonCons txt  = LangLoader.getCommon();
		String[] options = {txt.OK, txt.CANCEL};
		return (JOptionPane.showOptionDialog(parent,msg,txt.WARNING,JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE, null, options, options[0]) == 0);
	}
	
	/**
	 * Returns true only for Yes; No or closing the window returns false.
	 */
	public static boolean yesNoQuestion(Component parent, String msg)
	{
		CommonCons txt  = LangLoader.getCommon();
		String[] options = {txt.YES, txt.NO};
		return (JOptionPane.showOptionDialog(parent,msg,txt.QUESTION,JOptionPane.DEFAULT_OPTION,JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == 0);
	}
	
	public static void warningMessage(Component parent, String msg)
	{
		CommonCons txt  = LangLoader.getCommon();
		String[] options = {txt.OK};
		JOptionPane.showOptionDialog(parent,msg,txt.WARNING,JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE, null, options, options[0]);
	}
}
