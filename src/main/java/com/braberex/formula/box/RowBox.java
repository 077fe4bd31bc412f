package com.braberex.formula.box;

/**
 *  Fila.
 */

public class RowBox extends AbstractBox
{
	/* Dimensions pel prepare rect */
	float MARGE_ESQ = 0;
	float MARGE_DRET = 0;
	float MARGE_SUP = 0;
	float ESPAI_ENTRE_FILLS=0;
	float MARGE_INF = 0;

	public void enCalculRect(){
		baseline=0;
		height=0;
		width=em(MARGE_ESQ );
		
		// baseline becomes the largest ascent and height the largest depth below the baseline.
		// They are summed after the top margin.
		for(int i = 0; i < nfills; i++){
			/* Calcula la - alzada i + per sota la le baseline d'aquests */
			baseline = Math.max(baseline,fill[i].baseline);			/* baseline = max( baseline, fill[i].baseline ) */
			height = Math.max(height,fill[i].UnderBaseline());		/* height = max( height, fill[i].UnderBaseline() ) */
		}
		baseline+=em(MARGE_SUP);
		height+=baseline;
		/* width = marge_esq + sumatori ample(fills) + marge_dret + (nfills-1) * espai_entre_fills */
		/* height = height + marge_sup + marge_inf */
		/* Posiciona cada un dels fills a traves de baseline i setposicio */
		for(int i = 0; i < nfills; i++){
			// The gap goes before every child but the first, in raw units rather than through
			// em().
			if (i>0) width=(int)(width+ESPAI_ENTRE_FILLS);
			fill[i].x =width;											
			// Aligns each child's baseline with the row baseline.
			fill[i].y =baseline-fill[i].baseline;
			width+=fill[i].width;
		}
		width+=em(MARGE_DRET);
		height+=em(MARGE_INF);
	}

	public boolean fbvisible(int i){
		return true;
	}

	@Override
	double slant(){
		// A row slants like its last child, so scripts that follow it are offset to match. An
		// empty row falls back to the default.
		if (nfills>0) return fill[nfills-1].slant();
		else return super.slant();
	}
	
	public int getSplitFactor(int y){
		// Only points strictly between the top and bottom margins return 500.
		if (y>em(MARGE_SUP)&&y<height-em(MARGE_INF)) return 500;
		return 0;
	}

}
