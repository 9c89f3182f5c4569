/*
 * Draws an equipment set as three switches, each with twelve line cards of sixteen input slots,
 * and tracks the mouse over the drawn inputs. paintConfiguration walks the slots in source-id
 * order and draws each FRL's FEDs as orange squares stacked up a card. It labels each card with
 * the partitions it saw and records every square with its FED in inputShapes. paint draws once at
 * unit scale, then paintWithScaling clears and redraws with the scale and translation that zoomIn,
 * zoomOut and translate change before repainting. Mouse handlers set the hovered FED and the start
 * of a double-click selection rectangle, which is drawn at the end of each paint.
 */
package rcms.utilities.hwcfg.gui.fb.design;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;

public class FedBuilderDesignPanel extends JPanel {

	private static final long serialVersionUID = -2036066810240747560L;

	/**
	 * Zoom factor used only by paintWithScaling; zoomIn and zoomOut change it in steps of 0.1.
	 */
	private double            scale            = 1;

	/**
	 * Offset accumulated by translate() and applied to every drawing position before scaling.
	 */
	private double            translateX       = 0;

	private double            translateY       = 0;

	/**
	 * Several sizes below are computed from earlier ones when the class loads, so changing
	 * SWITCH_HEIGHT also changes LINECARD_HEIGHT (500 * 0.7 = 350).
	 */
	static int                SWITCH_HEIGHT    = 500;

	static int                SWITCH_WIDTH     = 400;

	static int                SWITCH_INTERVAL_X= 20;

	static int                SWITCH_INTERVAL_Y= 150;
	
	static int                LINECARD_HEIGHT  = (int) (SWITCH_HEIGHT*0.7);

	static int                LINECARD_WIDTH   = 10;

	/**
	 * Cards step by LINECARD_WIDTH + LINECARD_INTERVAL_X = 10 + 23 = 33, so twelve cards starting
	 * 23 in from the switch edge end at 23 + 11*33 + 10 = 396, inside the 400-wide switch.
	 */
	static int                LINECARD_INTERVAL_X = LINECARD_WIDTH + 13;

	static int                INPUT_HEIGHT        = 7;

	static int                INPUT_WIDTH         = INPUT_HEIGHT;

	static int                INPUT_INTERVAL_X    = 2;

	/**
	 * Integer division: 7/2 leaves a 3-unit gap between slots.
	 */
	static int                INPUT_INTERVAL_Y    = INPUT_HEIGHT/2;
	
	private List<Point>       switchCoordinate = new java.util.ArrayList<Point>();

	/**
	 * Rectangle2D keys compare by coordinates, so redrawing the same layout replaces entries
	 * rather than adding new ones.
	 */
	private Hashtable<Rectangle2D,FED>	inputShapes = new Hashtable<Rectangle2D,FED>();
	
	private boolean displaySourceId = true;
	
	/**
	 * Set by a double click; paintConfiguration then draws a rectangle from mouseStartPosition to
	 * the last mouse position.
	 */
	private boolean selectFEDs = false;
	
	private FED fedSelected = null;
	
	private Point mouse = null;

	private Point mouseStartPosition = null;

	private EquipmentSet equipmentSet;
	
	public FedBuilderDesignPanel() {
		initGUI();
	}
	
	public void displayFEDBuilder(EquipmentSet equipmentSet){
		this.equipmentSet = equipmentSet;
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		if (equipmentSet == null) return;
		this.clear(g);
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform at = new AffineTransform();
		at.scale(1, 1);
		at.translate(translateX, translateY);
		// setTransform replaces the transform the graphics held, so this first pass ignores scale.
		g2.setTransform(at);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		paintConfiguration(g2);
		// Clears the unit-scale drawing and draws again with the current scale.
		paintWithScaling(g2);
	}

	/**
	 * * Allows to scale.
	 * * 
	 * @see javax.swing.JPanel#paint(java.awt.Graphics)
	 */
	public void paintWithScaling(Graphics g) {
		this.clear(g);
		Graphics2D g2 = (Graphics2D) g;
		AffineTransform at = new AffineTransform();
		// Scaling before translating multiplies the offsets by scale: with scale 2 and translateX
		// 10 the drawing shifts 20 pixels.
		at.scale(scale, scale);
		at.translate(translateX, translateY);
		g2.setTransform(at);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		paintConfiguration(g2);
	}

	public void paintConfiguration(Graphics2D g2) {
		if (equipmentSet == null) return;
		int y;
		int x;
		int lc_y;
		int lc_x;
		Rectangle2D rectSwitch;
		BufferedImage myrinetImage = null;
		// The logo is read on every paint; on an IOException the image stays null and drawImage
		// then draws nothing.
		try { myrinetImage = ImageIO.read(this.getClass().getClassLoader().getResource("rcms/utilities/hwcfg/gui/data/myrinet.gif")); } catch (IOException ioe) { ioe.printStackTrace(); }		
		// A new copy per paint, so removing drawn FRLs leaves the equipment set untouched and
		// every repaint can draw all FRLs again.
		List<FRL> frlList = new java.util.ArrayList<FRL>(equipmentSet.getFRLs().values());
		x = 10;
		y = 20;
		// Switches sit left to right at x = 10, 430 and 850 (400 wide plus a 20 gap).
		for(int s=0; s<3; s++){
			// Starts at 64, 320 and 576 for switches 0, 1 and 2, and goes up by one per input
			// slot; the slot shows the FRL that holds the FED with this source id.
			int srcId       = 64+256*s;
			//Draw switch
			g2.setPaint(Color.white);
	        rectSwitch = new Rectangle2D.Double(x, y, SWITCH_WIDTH, SWITCH_HEIGHT);
	        g2.fill(rectSwitch);
	        g2.setPaint(Color.black);
	        g2.draw(rectSwitch);
			switchCoordinate.add(new Point(x,y));
			//draw myrinet logo
			g2.drawImage(myrinetImage, x+(int)(0.7*SWITCH_WIDTH),y+5, null);
			lc_x = x+LINECARD_INTERVAL_X;
			lc_y = y+100;
			for(int f=0; f<12; f++){
				//Draw Linecard
				g2.setPaint(Color.lightGray);
		        Rectangle2D rectFRL = new Rectangle2D.Double(lc_x, lc_y, LINECARD_WIDTH, LINECARD_HEIGHT);
		        g2.fill(rectFRL);
				g2.setPaint(Color.black);    
		        g2.draw(rectFRL);
		        int input_x = lc_x+INPUT_INTERVAL_X;
		        // Inputs fill the card from the bottom upwards: with lc_y = 120 and height 350,
		        // input_y starts at 465.
		        int input_y = lc_y+LINECARD_HEIGHT-5;		        
		        String partitionName = "";
				for (int i=0; i<16; i++){
					FED slotFED = equipmentSet.getFEDBySourceId(srcId);
					// An FRL is taken out of frlList when it is drawn, so an FRL whose FEDs have
					// consecutive source ids is drawn once.
					FRL frl = (slotFED != null && frlList.remove(slotFED.getFRL())) ? slotFED.getFRL() : null;
					List<FED> fedsOfFRL = null;
					if (frl != null){
						// The partition shown comes from whichever FED the FRL's map yields first.
						FED fed = frl.getFEDs().values().iterator().next();
						String partName = fed.getTTCPartition().getName();
						// Names are joined with commas; a name already contained in the text is
						// not added again.
						if (partitionName.equals("")) partitionName = partName;
						else if(!partitionName.contains(partName)) partitionName = partitionName + ", " + partName;
						FontRenderContext frc = g2.getFontRenderContext();
						Font font = new Font("Arial", Font.PLAIN, 10);
						TextLayout textLayout = null;
						if (!displaySourceId){
							textLayout = new TextLayout(new String(""), font, frc);
							textLayout.draw(g2, lc_x-(4+textLayout.getCharacterCount()*5), input_y - 7);
						}
						fedsOfFRL = new java.util.ArrayList<FED>(frl.getFEDs().values());
						int f_i = 0;
						for (FED f_f:fedsOfFRL) {
							// Each FED moves up one square plus 2 before drawing, so one FRL's
							// squares stack 9 units apart.
							input_y = input_y-INPUT_HEIGHT-2;
							if (displaySourceId){
								textLayout = new TextLayout(new String(f_f.getSrcId()+""), font, frc);
								// About 5 units per character to the left of the card: a
								// three-digit id starts at lc_x - 19.
								textLayout.draw(g2, lc_x-(4+textLayout.getCharacterCount()*5), input_y + 7);
							}
							//input
							Rectangle2D.Double r = new Rectangle2D.Double(input_x, input_y, INPUT_WIDTH, INPUT_HEIGHT);
							inputShapes.put(r,f_f);
							g2.setPaint(Color.orange);
							g2.fill(r);
							g2.setPaint(Color.black);
							f_i++;
						}
					}
					// An empty slot moves up 2*7 + 4 = 18 and a one-FED FRL 9 + 9, so every slot
					// takes at least two squares, followed by a 3-unit gap.
					if (fedsOfFRL==null) input_y = input_y-(INPUT_HEIGHT*2)-4;
					else if(fedsOfFRL.size()==1) input_y =  input_y-INPUT_HEIGHT-2;
					input_y = input_y - INPUT_INTERVAL_Y;
					// Twelve cards of sixteen slots give 192 ids per switch, so switch 0 ends at
					// 255.
					srcId++;
				}
				if (!partitionName.equals("false")){
			        // The label is drawn rotated so it reads upwards just above the card; the
			        // saved transform is restored so later shapes keep the scaled view.
			        AffineTransform bkTransform = g2.getTransform();
			        AffineTransform transform = new AffineTransform();
			        transform.translate(lc_x + 10, lc_y -4);
			        transform.rotate(Math.toRadians(-90));
			        g2.setTransform(transform);
			        g2.drawString(String.format(partitionName), 0, 0);
			        g2.setTransform(bkTransform);
				}
				lc_x = lc_x + LINECARD_WIDTH + LINECARD_INTERVAL_X;
			}
			x = x + SWITCH_WIDTH + SWITCH_INTERVAL_X;
		}
		if (selectFEDs){
			g2.setPaint(Color.black);
			g2.draw(new Rectangle2D.Double(mouseStartPosition.getX(), mouseStartPosition.getY(), (mouse.getX()-mouseStartPosition.getX()), (mouse.getY()-mouseStartPosition.getY())));
		}
	}
	
	protected void clear(Graphics g) {
		super.paintComponent(g);
	}

	private void initGUI() {
		try {
			setPreferredSize(new Dimension(100000, 100000));
			setSize(100000, 100000);
			this.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent evt) {
					rootMousePressed(evt);
				}
			});
			this.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent evt) {
					rootMouseMoved(evt);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public void zoomOut() {
		scale += -0.1;
		// Keeps scale positive: a step down from 0.1 gives about 0, which is raised to 0.00001.
		scale = Math.max(0.00001, scale);
		this.repaint();
	}

	public void zoomIn() {
		scale += 0.1;
		scale = Math.max(0.00001, scale);
		this.repaint();
	}

	/**
	 * Shifts the drawing by the given offsets.
	 */
	public void translate(double x, double y) {
		translateX += x;
		translateY += y;
		this.repaint();
	}
	
	public void setDisplaySourceId(boolean boolValue){
		displaySourceId = boolValue;
		repaint();
	}
	
	private void rootMouseMoved(MouseEvent evt) {
		mouse = evt.getPoint();
		Shape shape;
		// Every stored square is checked; if several contain the point, the last one enumerated
		// wins.
		Enumeration<Rectangle2D> shapes = inputShapes.keys();
		while(shapes.hasMoreElements()){
			shape = shapes.nextElement();
			if (shape.contains(evt.getPoint())){
				fedSelected = inputShapes.get(shape);
				System.out.println("FED Source Id = " + fedSelected.getSrcId());
			}
		}
		repaint();
	}

	private void rootMousePressed(MouseEvent evt) {
		if (evt.getClickCount() == 1) {
			// A single click ends selection mode; a double click starts it at the click point.
			selectFEDs = false;
		} else if (evt.getClickCount() == 2) {
			mouseStartPosition = evt.getPoint();
			selectFEDs = true;
		}
		repaint();
	}

}
