/*
 * Lets the user set a broadcast throughput limit in Mbps. update() shows the modem's stored value,
 * or "Unknown" when it has none. The Update button sends the field text to the modem only if
 * isInteger.check accepts it; otherwise it shows an error dialog. Components are placed by fixed
 * bounds with no layout manager.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import network.SctDevice;

/**
 * This is the panel where the broadcast suppression of the Modem can be configured.
 */
public class JPanelTrafficFiltering extends JUpdatablePanel {

   //*************************************************
   //*               GUI VARIABLES                   *
   //*************************************************
   
   private JTextField tfBcastLimit;
   
   /**
    * Device read by update() and written by the button handler.
    */
   private SctDevice modem;

   //*************************************************
   //*                    METHODS                    *
   //*************************************************
   /** Construct the GUI from scratch. */
   public JPanelTrafficFiltering(SctDevice modem) {
      this.modem = modem;
      setPreferredSize(new Dimension(900, 440));
      
      JLabel lblBroadcastConfig = new JLabel("Broadcast suppression configuration");
      lblBroadcastConfig.setBounds(34, 27, 298, 17);
      lblBroadcastConfig.setName("lblBroadcastSuppression");
      lblBroadcastConfig.setForeground(Color.BLUE);
      lblBroadcastConfig.setFont(new Font("Tahoma", Font.BOLD, 12));
      
      JLabel lblBroadcastXputLimit = new JLabel("Broadcast xput limit (Mbps):");
      lblBroadcastXputLimit.setBounds(34, 84, 200, 14);
      lblBroadcastXputLimit.setName("lblBroadcastXputLimit");
      lblBroadcastXputLimit.setFont(new Font("Tahoma", Font.BOLD, 11));
      
      JButton btnUpdate = new JButton("Update");
      btnUpdate.setFont(new Font("Tahoma", Font.PLAIN, 12));
      btnUpdate.setBounds(34, 126, 92, 23);
      btnUpdate.setName("button");
      btnUpdate.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Only text that isInteger.check accepts is sent, as the same string; the note label
            // says 0 turns suppression off. The dialog has a null parent, so it is centred on the
            // screen.
            if ( isInteger.check(tfBcastLimit.getText()) ) {
                  modem.setBcastSuppression(tfBcastLimit.getText());
            } else {
               JOptionPane
                  .showMessageDialog(
                  null,
                  "Please write a number.",
                  "Coax Configurator Error",
                  JOptionPane.ERROR_MESSAGE);
            }
         }
      });
      
      tfBcastLimit = new JTextField();
      tfBcastLimit.setFont(new Font("Tahoma", Font.PLAIN, 11));
      tfBcastLimit.setBounds(244, 81, 67, 20);
      tfBcastLimit.setName("tfBcastLimit");
      tfBcastLimit.setColumns(20);
      
      // Placed right under the input field so it reads as a note on that value.
      JLabel lblNoteMeans = new JLabel("Note: 0 means no broadcast suppression");
      lblNoteMeans.setBounds(244, 112, 306, 14);
      lblNoteMeans.setName("lblNoteMeans");
      lblNoteMeans.setFont(new Font("Tahoma", Font.PLAIN, 11));
      // With no layout manager, every component above depends on its explicit bounds.
      setLayout(null);
      add(lblBroadcastConfig);
      add(lblBroadcastXputLimit);
      add(lblNoteMeans);
      add(tfBcastLimit);
      add(btnUpdate);

   }

   /** Renew the panel. */
   @Override
   public void update() {
      String valueStored = modem.getBcastSuppressionStored();
      // A missing stored value shows as "Unknown" rather than an empty field.
      if (valueStored != null) {
         tfBcastLimit.setText(valueStored);
      } else {
         tfBcastLimit.setText("Unknown");
      }
   }
}
