package com.braberex.formula.wvf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.io.DataOutput;
import java.io.IOException;
import java.text.AttributedCharacterIterator;

/**
 * <code>PsGraphics</code> is a Graphics subclass that writes the drawing
 * operations as PDF content stream operators to a <code>DataOutput</code>.
 * Only a few methods are implemented.
 */
public class PsGraphics extends Graphics
{
	/**
	 * Offsets are kept already multiplied by zoom, so the drawing code adds them to zoomed
	 * coordinates without scaling them again.
	 */
	float translateX;
	float translateY;
	Color color;

	// Store the old attributes to only write them when they change.
	Color old_fill_color=null;
	Color old_draw_color=null;

	double line_width;
	/**
	 * Starts at -1 so that it differs from the default line_width of 0 and the first stroke always
	 * writes a "w" operator.
	 */
	double old_line_width=-1;

	Font font;
	
	DataOutput data;
	
	int mode;
	float zoom;
	int width,height;

	PsFontMetrics fontMetrics;

    /**
     * The page size is stored zoomed and truncated to int. For example, width 101 at zoom 1.5
     * becomes 151, and this value is the base of every y flip.
     */
    public PsGraphics(int mode,int width,int height, float zoom, DataOutput dataOutput)
    {
        super();
		this.mode=mode;
		translateX=0;
		translateY=0;
		color=Color.black;
		font=null;
		this.zoom=zoom;
		this.width = (int)(width * this.zoom);
		this.height = (int)(height * this.zoom);
		this.data=dataOutput;
    }

    public void setLineWidth(float width)
    {
		this.line_width=width;
	}

    public Graphics create()
    {
		return null;
	}

    /**
     * Calls add up in zoomed units. For example, translate(10, 0) twice at zoom 2 gives translateX
     * 40.
     */
    public void translate(int x, int y)
    {
		translateX+=x * zoom;
		translateY+=y * zoom;
	}

    public Color getColor()
    {
		return color;
	}

    public void setColor(Color c)
    {
		color=c;
	}

    public void setPaintMode()
    {
	}

    public void setXORMode(Color c1)
    {
	}

    public Font getFont()
    {
		return font;
	}

    public void setFont(Font font)
    {
		this.font=font;
		fontMetrics=null;
	}

    public FontMetrics getFontMetrics(Font f)
    {
		return f == null ? null : PsFontMetrics.getFontMetrics(mode, f);
	}

    //
    // Clipping is not supported.
    //
	public Rectangle getClipBounds() { return null; }
	public void setClip(int x, int y, int width, int height) { }
    public void clipRect(int x, int y, int width, int height) { }
	public void setClip(Shape clip) { }
    public Shape getClip() { return getClipBounds(); }

	public void copyArea(int x, int y, int width, int height, int dx, int dy) { }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
		try
		{
			flushDrawAttributes();
		    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			data.writeBytes(""+str(translateX+x1*zoom)+" "+str(height-translateY-y1*zoom)+" m\n");
			data.writeBytes(""+str(translateX+x2*zoom)+" "+str(height-translateY-y2*zoom)+" l\n");
			data.writeBytes("S\n");
		}
		catch (IOException e) { e.printStackTrace(); }
	}

    /**
     * PDF "re" takes the lower-left corner, so the flip uses y + height. With page height 200, y
     * 10, height 20, zoom 1 and no translation, the corner y is 170.
     */
    public void drawRect(int x, int y, int width, int height)
    {
		try
		{
			flushDrawAttributes();
		    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			data.writeBytes(""+str(translateX+x*zoom)+" "+str(this.height-(translateY+(y + height)*zoom))+" "+str(width*zoom)+" "+str(height*zoom)+" re\n");
			data.writeBytes("S\n");
		}
		catch (IOException e) { e.printStackTrace(); }
	}

    public void fillRect(int x, int y, int width, int height)
    {
		try
		{
			flushFillAttributes();
		    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			data.writeBytes(""+str(translateX+x*zoom)+" "+str(this.height-(translateY+(y + height)*zoom))+" "+str(width*zoom)+" "+str(height*zoom)+" re\n");
			data.writeBytes("f\n");
		}
		catch (IOException e) { e.printStackTrace(); }
	}

    public void clearRect(int x, int y, int width, int height) { }

    public void drawRoundRect(int x, int y, int width, int height,
			      int arcWidth, int arcHeight) { }

    public void fillRoundRect(int x, int y, int width, int height,
			      int arcWidth, int arcHeight) { }

	public void drawString(AttributedCharacterIterator iterator, int x, int y) { }

    //
    // Images are not supported.
    //
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return false; }
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return false; }
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return false; }
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) { return false; }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return false; }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) { return false; }

    /**
     * "S" is written even when nPoints is 0.
     */
    public void drawPolyline(int xPoints[], int yPoints[], int nPoints)
    {
		try
		{
			flushDrawAttributes();
		    
		   	if (nPoints > 0)
		   	{
		  		/// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
		   		data.writeBytes(""+str(translateX+xPoints[0]*zoom)+" "+str(height-translateY-yPoints[0]*zoom)+" m\n");
		
		   		for (int i = 1; i < nPoints; i ++)
		   		{
		   			/// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
		   			data.writeBytes(""+str(translateX+xPoints[i]*zoom)+" "+str(height-translateY-yPoints[i]*zoom)+" l\n");
		   		}
		   	}
		
		   	data.writeBytes("S\n");
		}
		catch(IOException e) { e.printStackTrace(); }
	}

    public void drawOval(final int x,final int y,final int width,final int height)
	{
		dibuixaArc(x, y, width, height, 0, 360, false);
	}

    public void fillOval(final int x,final int y,final int width,final int height)
	{
    	dibuixaArc(x, y, width, height, 0, 360, true);
	}

    public void drawArc(int x, int y, int width, int height,int start,int sweep)
	{
    	dibuixaArc(x, y, width, height, start, sweep, false);
	}

	public void fillArc(int x, int y, int width, int height,int start,int sweep)
	{
    	dibuixaArc(x, y, width, height, start, sweep, true);
	}
    
    public void drawPolygon(int[] x,int[] y, int len)
    {
	    try
	    {
	    	flushDrawAttributes();
	
	    	// "h S" is written even when len is 0.
	    	if(len>0)
	    	{
	    	    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
	    	    data.writeBytes(""+str(translateX+x[0]*zoom)+" "+str(height-translateY-y[0]*zoom)+" m\n");
	    	}
	
	    	for (int i = 1; i < len; i ++)
	    	{
	    	    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
	    	    data.writeBytes(""+str(translateX+x[i]*zoom)+" "+str(height-translateY-y[i]*zoom)+" l\n");
	    	}
	
	    	data.writeBytes("h S\n");
	    }
	    catch(IOException e){ e.printStackTrace();}
	}

    public void fillPolygon(int[] x,int[] y, int len)
	{
		try
		{
			flushFillAttributes();
		
			if (len > 0)
			{
			    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			    data.writeBytes(""+str(translateX+x[0]*zoom)+" "+str(height-translateY-y[0]*zoom)+" m\n");
			}
		
			for (int i = 1; i < len; i ++)
			{
				/// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			    data.writeBytes(""+str(translateX+x[i]*zoom)+" "+str(height-translateY-y[i]*zoom)+" l\n");
			}
		
			data.writeBytes("h f\n");
		}
		catch(IOException e){ e.printStackTrace();}
	}

    /**
     * Font metrics are looked up lazily and cached until setFont clears them.
     */
    public void drawString(String str, int x, int y)
    {
		this.flushStringAttributes();
		
		if (fontMetrics==null) fontMetrics=(PsFontMetrics)PsFontMetrics.getFontMetrics(mode,font);
		
		// Characters above 255 split the string: the ansi part is written first,
		// then Greek letters are written with the symbol font.
		try
		{
			int current_dic_number=fontMetrics.fm.code;

			int i=0;
    		int len=str.length();
    		int last=0;
			for(i=0;i<len;i++)
			{
	    		char c=str.charAt(i);
				// Text up to this character is written with the current font, and x moves past it
				// before the special character is handled.
				if(c>255)
				{
			    	String substr=str.substring(last,i);
			    	drawAnsiString(current_dic_number,fontMetrics.size,substr,x,y);
			    	x+=fontMetrics.stringWidth(substr);
		
			    	last=i+1;
			    	// 913 to 969 is U+0391 to U+03C9, Greek capital alpha through small omega.
			    	// Characters above 255 outside this range are dropped, and x does not move for
			    	// them.
			    	if(c>=913 && c<=969)
			    	{
						PsFontMetricsByName fm=PsFontMetrics.request_font_metrics(mode,PsFontMetrics.SYMBOL,PsFontMetrics.FONT_STYLE_PLAIN);
						int font_dic_number=fm.code;
			    	
						drawAnsiString(font_dic_number,fontMetrics.size,""+PsFontMetrics.unicode2symbol(c),x,y);
						
						CharMetric cm=PsFontMetrics.get_char_metrics_from_unicode_char(mode,fm,c);

						// Glyph widths are in thousandths of the font size. For example, w 600 at
						// size 12 advances x by 7, because integer division drops the fraction of
						// 7.2.
						x+=((cm!=null)?cm.w:0)*fontMetrics.size/1000;
			    	}
				}
			}
			// After the loop i equals len, so this writes the text after the last split, which may
			// be empty.
			String substr=str.substring(last,i);
			drawAnsiString(current_dic_number,fontMetrics.size,substr,x,y);
		}
		catch(IOException e) {e.printStackTrace(); }
	}

    /**
     * Each call is a separate BT/ET text object, so text state does not carry over between calls.
     */
    public void drawAnsiString(int dic_code,int size,String str,int x,int y)
    {
		// The text goes between "(" and ")" in the Tj operator only after this conversion.
		str=PsFontMetrics.CodePostscriptString(str);

		try
		{
		    data.writeBytes("BT\n");
		    data.writeBytes("/F"+dic_code+" "+str(fontMetrics.size*zoom)+" Tf\n");
		    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
		    data.writeBytes(""+str(translateX+x*zoom)+" "+str(height-translateY-y*zoom)+" Td ("+str+") Tj\n");
		    data.writeBytes("ET\n");
		}
		catch(IOException e){ e.printStackTrace();}
	}

    public void dispose() {}

	/**
	 * Dibuixa un polígon.
	 *
	 * @param px Vector horitzontal de coordenades
	 * @param py Vector vertical de coordenades
	 * @param n Nombre de coordenades
	 * @param lw Amplada de línia
	 * @param omple Si s'omple el polígon
	 * @param dibuixa Si es dibuixa el contorn del polígon
	 */
	public void dibuixaPoligon(float[] px,float[] py,int n,float lw,boolean omple,boolean dibuixa)
	{
		if(n==0) return;
		
		try
		{
			if(!dibuixa && !omple) return;
			if(dibuixa) flushDrawAttributes();
			if(omple) flushFillAttributes();

			// The q/Q pair scopes the "w" written below, so the cached old_line_width still
			// matches the stream state after Q.
			data.writeBytes("q\n");

			if (n>0)
			{
			    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			    data.writeBytes(""+str(translateX+px[0]*zoom)+" "+str(height-translateY-py[0]*zoom)+" m\n");
			}

			for (int i = 1; i < n; i ++)
			{
			    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			    data.writeBytes(""+str(translateX+px[i]*zoom)+" "+str(height-translateY-py[i]*zoom)+" l\n");
			}

			// "b" closes, fills and strokes. "s" closes and strokes. "f" fills only.
			if (omple && dibuixa)
			{
				data.writeBytes(""+str(lw*zoom)+" w\n");
			    data.writeBytes("b\n");
			}
			else if (omple)
			{
			    data.writeBytes("f\n");
			}
			else if(dibuixa)
			{
				data.writeBytes(""+str(lw*zoom)+" w\n");
			    data.writeBytes("s\n");
			}

			data.writeBytes("Q\n");
		}
		catch (IOException e) {e.printStackTrace();}
	}
	

	/**
	 * The arc is appended as cubic Bezier segments on the ellipse inside the given box, with
	 * angles in degrees. Only when first is true does it start a new subpath with "m". Otherwise
	 * it continues the current one.
	 */
	private void dibuixaCamiArc(boolean first, double x1, double y1, double w1, double h1, double angleStart, double angleExtent)
	{
		try
		{
			x1*=zoom;
			y1*=zoom;
			w1*=zoom;
			h1*=zoom;
			
			double angs=angleStart*Math.PI/180;
			double anga=angleExtent*Math.PI/180;
			double wmid=w1/2;
			double hmid=h1/2;
			double x0=x1+wmid;
			double y0=y1+hmid;
	
			// The arc is split in 1, 4 or 8 Bezier curves depending on its extent.
			int points;
			
			// Thresholds are in radians. For example, 45 degrees (0.785) uses 1 curve, 90 degrees
			// (1.571) uses 4 curves and 360 degrees (6.283) uses 8 curves of 45 degrees each.
			if (Math.abs(anga) < 1.0) points=1;
			else if (Math.abs(anga)<3.0) points=4;
			else points=8;
			
			double cycleIncrement=anga/points; // angle covered by each curve
			// For a 45 degree segment the pivot offset is 15 degrees, so a is wmid / cos 15, about
			// 1.035 times wmid.
			double pivotOffset=cycleIncrement/3.0;
			// Control points lie on a slightly larger ellipse so that each curve approximates the arc.
			double a=wmid/Math.cos(pivotOffset);
			double b=hmid/Math.cos(pivotOffset);
			double anglePivot;
			double cx1, cy1;
			double cx2, cy2;
			double x3, y3;
			// points + 1 endpoints are computed. The one at i == 0 is only the start point, and
			// each later one closes a curve.
			for(int i=0;i<=points;i++)
			{
				x3=x0 + wmid*Math.cos(angs + i*cycleIncrement)+translateX;
				y3=y0 + hmid*Math.sin(angs + i*cycleIncrement)+translateY;
				if(i==0)
				{
					if (first)
					{
						 /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
						data.writeBytes(""+str(x3)+" "+str(this.height-y3)+" m\n");
					}
				}
				else
				{
				    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
					anglePivot=angs+i*cycleIncrement-pivotOffset;
				      
					cx2=x0 + a*Math.cos(anglePivot)+translateX;
					cy2=y0 + b*Math.sin(anglePivot)+translateY;
					anglePivot=angs+(i - 1)*cycleIncrement+pivotOffset;
					cx1=x0 + a*Math.cos(anglePivot)+translateX;
					cy1=y0 + b*Math.sin(anglePivot)+translateY;
					data.writeBytes(""+str(cx1)+" "+str(this.height-cy1)+" "+str(cx2)+" "+str(this.height-cy2)+" "+str(x3)+" "+str(this.height-y3)+" c\n");		
				}
			}
		}
		catch(IOException e) {e.printStackTrace();}
	}


	private void dibuixaArc(double x1, double y1, double w1, double h1, double angleStart, double angleExtent, boolean omple)
	{
		try
		{
			if(omple)
			{
				flushFillAttributes();
			}
			else
			{
				flushDrawAttributes();
			}

			dibuixaCamiArc(true, x1, y1, w1, h1, -angleStart, -angleExtent); // Java angles turn counter-clockwise on screen
			if (omple)
			{
				// A partial filled arc gets a line to the centre, which makes a pie slice. A full
				// 360 degree ellipse is filled as drawn.
				if (angleExtent < 360)
				{
					double x2, y2;
		
					// Close a partial filled arc through the centre.
					x2 = x1 + w1/2.0;
					y2 = y1 + h1/2.0;
					x2 = x2*zoom + translateX;
					y2 = y2*zoom + translateY;
		
					/// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
					data.writeBytes(""+str(x2)+" "+str(this.height-y2)+" l\n");
				}
		
				data.writeBytes("F\n");
			}
			else
			{
				data.writeBytes("S\n");
			}
		}
		catch(IOException e){ e.printStackTrace();}
	}

	/**
	 * Interprets the token stream of t. Positions are in source units, and x and y are scaled into
	 * tfr. Only the fill colour is flushed, and each subpath ends with fill().
	 */
	void dibuixaPoly(Poly2 t, DoubleRectangle tfr,boolean omple, boolean dibuixa)
	{

		flushFillAttributes();

		int first=1;
		double x=0,y=0,a=0,rx,ry,ga=1,base,ox,oy;

		// Holds the current read position in the source.
		int c[]={t.nextToken};
		String instr=t.firstToken;
	
	    // The caller's rectangle is scaled in place, so after this call its width and height are
	    // per source unit.
	    tfr.width/=t.source_width;
	    tfr.height/=t.source_height;

	    // The loop ends on an empty token or one starting with "e".
	    for(;!(instr.equals(""))&&!(instr.startsWith("e"));)
		{
			if(instr.startsWith("clock")) {}
			if(instr.startsWith("i") || instr.startsWith("f"))
			{
				// "i" or "f" starts a new subpath, so the previous one is filled first. The flag
				// skips this on the first subpath.
				if(first==0) fill();
				first=0;
				a=0;
				ga=1;
				x=t.extractDouble(t.source,c);
				// Source y grows upward, so it is negated here and in the relative moves below.
				y=-t.extractDouble(t.source,c);
				
				move(tfr.x+x*tfr.width,tfr.y+y*tfr.height);
			}
			else if(instr.startsWith("oy")) t.extractDouble(t.source,c);
			else if(instr.startsWith("ox")) t.extractDouble(t.source,c);
			if(instr.startsWith("s"))
			{
				x+=t.extractDouble(t.source,c);
				y-=t.extractDouble(t.source,c);
				line(tfr.x+x*tfr.width,tfr.y+y*tfr.height);
			}
			else if(instr.startsWith("l"))
			{
				rx=t.extractDouble(t.source,c);
				x+=rx*Math.cos(a);
				y-=rx*Math.sin(a);
				line(tfr.x+x*tfr.width,tfr.y+y*tfr.height);
			}
			else if(instr.startsWith("al"))
			{
				x=t.extractDouble(t.source,c);
				y=t.extractDouble(t.source,c);
				line(tfr.x+x*tfr.width,tfr.y+y*tfr.height);
			}
			else if(instr.startsWith("g"))
			{
				a+=t.extractDouble(t.source,c)*Math.PI/180.0;
			}
			else if(instr.equals("ag"))
			{
				a=t.extractDouble(t.source,c)*Math.PI/180.0;
			}
			else if(instr.startsWith("t")) ga=t.extractDouble(t.source,c);
			else if(instr.startsWith("a"))
			{
				rx=t.extractDouble(t.source,c);
				ry=t.extractDouble(t.source,c);
				// The sweep must be a whole number of degrees, because Integer.parseInt throws on
				// any other token.
				double sweep=Integer.parseInt(t.extractToken(t.source,c))*Math.PI/180.0;

				// The centre lies a quarter turn from the heading, on the side the arc turns
				// toward.
				base=a+(sweep>=0.0?-Math.PI/2.0:Math.PI/2.0);
				a+=sweep;
				ox=x-rx*Math.cos(base);
				oy=y+ry*Math.sin(base);
				x=rx*Math.cos(base+sweep)+ox;
				y=-ry*Math.sin(base+sweep)+oy;
			
				// Passing first as false continues the current subpath instead of starting a new
				// one. Angles go back to degrees and are negated for the flipped y.
				dibuixaCamiArc2(tfr,false, ox-rx, oy-ry, 2.0*rx, 2.0*ry, (2.0*Math.PI-base)*180.0/Math.PI, -sweep*180.0/Math.PI);
			}
			else if(instr.startsWith("z"))
			{
				double p1x,p1y,p2x,p2y,p3x,p3y,cx,cy;
			
				cx=t.extractDouble(t.source,c);
				cy=t.extractDouble(t.source,c);
				double newA=t.extractDouble(t.source,c)*Math.PI/180.0;
				double newGa=t.extractDouble(t.source,c);
				// The control points are tangent handles of length ga: the outgoing one uses the
				// old heading and the incoming one uses the new heading.
				p1x=ga*Math.cos(a);
				p1y=-ga*Math.sin(a);
				ga=newGa;
				a=newA;
				p2x=-ga*Math.cos(a);
				p2y=ga*Math.sin(a);
				p1x+=x;
				p1y+=y;
				p3x=x+cx;
				p3y=y-cy;
				p2x+=p3x;
				p2y+=p3y;
			
				bezier(tfr.x+p1x*tfr.width,tfr.y+p1y*tfr.height,tfr.x+p2x*tfr.width,tfr.y+p2y*tfr.height,tfr.x+p3x*tfr.width,tfr.y+p3y*tfr.height);
				x=p3x;
				y=p3y;
			}
	
			instr=t.extractToken(t.source,c);
		}
		fill();
	}

	public void move(double x, double y)
	{
		try
		{
			/// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
			data.writeBytes(""+str(translateX+x*zoom)+" "+str(height-translateY-y*zoom)+" m\n");
		}
		catch(IOException e){ e.printStackTrace();}
	}


	public void line(double x, double y)
	{
		try
		{
		    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
		    data.writeBytes(""+str(translateX+x*zoom)+" "+str(height-translateY-y*zoom)+" l\n");
		}
		catch(IOException e){e.printStackTrace();}
	}

	 
	private void bezier(double x1,double y1,double x2,double y2,double x3,double y3)
	{
		try
		{
		    /// In PDF, the y-axis grows from the bottom while in Java it grows from the top. This is why every y coordinate has a y-shift.
		    data.writeBytes(""+str(translateX+x1*zoom)+" "+str(height-translateY-y1*zoom)+" ");
		    data.writeBytes(""+str(translateX+x2*zoom)+" "+str(height-translateY-y2*zoom)+" ");
		    data.writeBytes(""+str(translateX+x3*zoom)+" "+str(height-translateY-y3*zoom)+" ");
	
		    data.writeBytes("c\n");
		}
		catch(IOException e) {e.printStackTrace();}
	}

	public void fill()
	{
		try
		{
		    data.writeBytes(" f\n");
		}
		catch(IOException e){ e.printStackTrace();}
	}

	private void dibuixaCamiArc2(DoubleRectangle df, boolean first, double x1, double y1, double w1, double h1, double angSt, double angEx){
		dibuixaCamiArc(first, df.x + df.width * x1, df.y + df.height * y1,df.width * w1, df.height * h1, angSt, angEx);
	}

	/**
	 * Rounds to three decimals. For example, 12.34567 becomes "12.346".
	 */
	static String str(double number)
	{
		return Double.toString((Math.round(number*1000.0)/1000.0));
	}

    void flushStringAttributes()
    {
		flushFillAttributes();
    }

    void flushDrawAttributes()
    {
		// line width
		try
		{
			// Attributes are written only when they change, so nothing else may write "w" or
			// colour operators outside a q/Q pair.
			if(line_width!=old_line_width)
			{
				data.writeBytes(""+str(line_width*zoom)+" w\n");
				old_line_width=line_width;
			}
		
			// line color
			if(!color.equals(old_draw_color))
			{
			    old_draw_color=color;
			    data.writeBytes(""+str(1.0*color.getRed()/255.0)+" "+str(1.0*color.getGreen()/255.0)+" "+str(1.0*color.getBlue()/255.0)+" RG\n");
			}
		}
		catch(IOException e) {e.printStackTrace();}
	}

    void flushFillAttributes()
    {
		try
		{
			// filling color
			if(!color.equals(old_fill_color))
			{
			    old_fill_color=color;
			    data.writeBytes(""+str(1.0*color.getRed()/255.0)+" "+str(1.0*color.getGreen()/255.0)+" "+str(1.0*color.getBlue()/255.0)+" rg\n");
			}
		}
		catch(IOException e){e.printStackTrace();}
    }
    

}
