/*
 * Modal AWT dialog that shows a message or labelled text fields and records which control closed
 * it. The constructors lay out a two-column field panel above a button row: Ok, plus Cancel only
 * for type 3. add appends fields, and showDialog blocks until actionPerformed or the window close
 * disposes the dialog, then returns the recorded answer.
 */
package com.braberex.formula.system;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal message dialog (type 1: only "Ok") or data dialog (type 3: fields, "Ok" and "Cancel").
 */
public class MessageBox extends Dialog implements ActionListener
{
	private Panel camps = new Panel(new java.awt.GridLayout(0, 2, 4, 4));
	/**
	 * Closing the window keeps Cancel, since only actionPerformed changes this.
	 */
	private String resposta = "Cancel";

	public MessageBox(Frame pare, String titol, String missatge, int tipus)
	{
		this(pare, titol, tipus);
		// The message label takes the first cell of the two-column grid.
		camps.add(new Label(missatge));
	}

	public MessageBox(Frame pare, String titol, int tipus)
	{
		super(pare, titol, true);
		setLayout(new BorderLayout());
		add(camps, BorderLayout.CENTER);
		Panel botons = new Panel(new FlowLayout());
		boto(botons, "Ok");
		if (tipus == 3) boto(botons, "Cancel");
		add(botons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
	}

	private void boto(Panel p, String nom)
	{
		Button b = new Button(nom);
		b.setActionCommand(nom);
		b.addActionListener(this);
		p.add(b);
	}

	public void add(String etiqueta, TextField camp)
	{
		camps.add(new Label(etiqueta));
		camps.add(camp);
		camp.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Enter in a text field counts as Ok; a button gives its own action command.
		resposta = e.getSource() instanceof TextField ? "Ok" : e.getActionCommand();
		dispose();
	}

	/**
	 * Shows the dialog and returns "Ok" or "Cancel" when it closes.
	 */
	public String showDialog()
	{
		pack();
		setLocationRelativeTo(getParent());
		// setVisible on a modal dialog blocks until dispose, so resposta is final when returned.
		setVisible(true);
		return resposta;
	}
}
