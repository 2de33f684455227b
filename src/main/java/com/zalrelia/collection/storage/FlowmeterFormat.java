/*
 * Maps a count to display colours in ten bands, each scale wide, and renders a matching HTML
 * legend row. getBackgroundColor and getFontColor use the same thresholds as the legend cells, so
 * a table coloured with them can be read against the output of getHTML.
 */
package com.zalrelia.collection.storage;

public class FlowmeterFormat
{
   private int scale;

   public FlowmeterFormat(int value)
   {
      scale = value;
   }

   /**
    * Changing scale shifts every threshold and legend label at once; with scale zero every
    * non-negative count maps to the darkest colour and white text.
    */
   public void setScale(int value)
   {
      scale = value;
   }

   public String getFontColor(int count)
   {
      // White text starts at five times scale, the band shown in the legend cell labelled scale*6,
      // which is also where the legend switches to white.
      if (count < scale * 5)
      {
         return("black");
      }
      else
      {
         return("white");
      }
   }

   public String getBackgroundColor(int count)
   {
      // The first band whose upper bound scale*k exceeds count wins; with scale 10 a count of 25
      // fails the 10 and 20 tests and gets "#fff0b0", and any count of 90 or more falls through to
      // "#581900".
      if (count < scale * 1)
      {
         return("#ffffff");
      }
      else
      if (count < scale * 2)
      {
         return("#ffffd0");
      }
      else
      if (count < scale * 3)
      {
         return("#fff0b0");
      }
      else
      if (count < scale * 4)
      {
         return("#ffbe66");
      }
      else
      if (count < scale * 5)
      {
         return("#ff9040");
      }
      else
      if (count < scale * 6)
      {
         return("#ff6622");
      }
      else
      if (count < scale * 7)
      {
         return("#ff4400");
      }
      else
      if (count < scale * 8)
      {
         return("#dd2200");
      }
      else
      if (count < scale * 9)
      {
         return("#982200");
      }
      else
      {
         return("#581900");
      }
   }

   public String getHTML()
   {
      // Ten cells, one per background colour in the same order, each labelled with a multiple of
      // scale; the first cell also carries the levels caption.
      return(new StringBuffer()
                             .append("<table cellspacing=\"1\" cellpadding=\"1\" width=\"100%\" border=\"0\">")
                             .append("<tr bordercolor=\"#000000\">")
                             .append("<td align=\"right\" bgcolor=\"#ffffff\"><font size=\"2\" color=\"blue\"><b>指标(Levels)</b></font>: 0 ... ").append(scale).append("</td>")
                             .append("<td align=\"right\" bgcolor=\"#ffffd0\"><font size=\"2\" color=\"#000000\">... ").append(scale * 2).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#fff0b0\"><font size=\"2\" color=\"#000000\">... ").append(scale * 3).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#ffbe66\"><font size=\"2\" color=\"#000000\">... ").append(scale * 4).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#ff9040\"><font size=\"2\" color=\"#000000\">... ").append(scale * 5).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#ff6622\"><font size=\"2\" color=\"white\">... ").append(scale * 6).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#ff4400\"><font size=\"2\" color=\"white\">... ").append(scale * 7).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#dd2200\"><font size=\"2\" color=\"white\">... ").append(scale * 8).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#982200\"><font size=\"2\" color=\"white\">... ").append(scale * 9).append("</font></td>")
                             .append("<td align=\"right\" bgcolor=\"#581900\"><font size=\"2\" color=\"white\">... ").append(scale * 10).append("以上(above)...</font></td>")
                             .append("</tr>")
                             .append("</table>")
            .toString());
   }
}
