package jp.co.cybelio.vfreport;

public class HTMLFORMDriver extends MultiByteCharacterHandler {


// -----------------------------------------------
// 斜線の描画（パターン19）
// -----------------------------------------------
public void drawPtn19(
int fX, int fY, int tX, int tY, int sx, int sy, int ex, int ey, int mode, int rate, int pol, int opt, int hs)
{
int j ,pl ,jx , ox, oy, mx, my;
// j is the number of 5-pixel steps across the width and is used only by the after-side correction
// below.
j = (ex - sx) / 5;
// Strokes are vertical and 5 pixels apart, starting one step in from fX; the loop stops before
// reaching ex.
for(jx = 1 ; sx + (5 * jx) < ex ; jx++){
	pl = fX + (5 * jx);
	ox = fX + (5 * jx);
	oy = fY+ 1;
	mx = fX + (5 * jx);
	my = tY;
	//before
	if(((pol & 1) != 0)&&(ox < fX+hs)){
		if(opt == 1){
			oy += hs+1-(pl-fX);
		}
		else{
			if( fX+(hs/2) < ox ){
				if((ox<=fX+(hs/2+hs/2/2)) && jx != 1)
					oy += hs-(pl-fX) -(hs/jx-(jx+2));
			}
			else{
				if(jx == 1)
					oy += hs-(pl-fX) - (hs/2-(jx+1));
			}
		}
	}
	//after
	if((pol & 2) != 0){
		if(ox > tX-hs){
			//after-side
			pl = tX-ox;
			if(opt == 1)
				oy += hs-pl;
			else{
				if( tX-(hs/2) > ox){
					if(ox >= tX-(hs/2+hs/2/2) && jx != 1)
						oy += hs-(pl) -(hs/3-(j-jx));
				}
				else{
					if(jx != 1)
						oy += hs-pl -(hs/3 + 2);
				}
			}
		}
	}
	//before
	if((pol & 8) != 0){
		if(mx > tX-hs){
			pl = tX-mx;
			if(opt == 1){
				my += -(hs-pl)+1;
			}
			else{
				if( tX-(hs/2) > mx ){
					if(mx >= tX-(hs/2+hs/2/2) && jx != 1)
						my += -(hs-pl) +(hs/3);
				}
				else{
					if(jx != 1)
						my += -(hs-pl) +(hs/3);
				}
			}
		}
	}
	//after
	if((pol & 4) != 0){
		if(mx < fX+hs){
			pl = mx-fX;
			if(opt == 1)
				my -= hs-pl;
			else{
				if(fX+(hs/2) < mx){
					if(mx <= fX+(hs/2+hs/2/2) && jx != 1)
						my += -(hs-pl) +(hs/jx -(jx+2));
				}
				else{
					if(jx == 1)
						my += -(hs-pl) +(hs/2-(jx+1));
				}
			}
		}
	}
	output("<v:line from=\"" + ox + "px," + oy + "px\"");
	output(" to=\"" + mx + "px," + my + "px\"" + " strokeweight=\"1px\"></v:line>\r\n");
}
}


// -----------------------------------------------
// 斜線の描画（パターン21）
// -----------------------------------------------
public void drawPtn21(int fX, int fY, int tX, int tY, int sx, int sy, int ex, int ey, int mode, int rate, int pol, int opt, int hs)
{
int pl, jx , j, jp = 0, jd = 0, mx, my, ox, oy;
int ofs = 0, wh = 0;
// ptn is the spacing between strokes along each edge; with ptn 5, stroke jx starts 5*jx pixels
// from the corner.
int ptn = 5;           // 斜線の間隔
int fj = sx, lj = ex - sx + ex;

j = (ey-sy) / ptn * 2;

// When the box is taller than wide, the stroke count follows the vertical span, so strokes keep
// crossing the box until its far corner.
if(ey-sy > ex-sx){
	fj = sy;
	lj= ey-sy + ey;
	jd=1;
}

// Each stroke runs from (fX+pl, fY) down-left to (fX, fY+pl); with fj 0 and lj 40, jx runs 1 to 7,
// giving pl 5 to 35.
for(jx = 1 ; fj+ptn*jx < lj ; jx++){
	wh = 0;
	pl = jx*ptn;
	ox = fX + pl;
	oy = fY;
	mx = fX;
	my = fY + pl;
	//斜線の端を領域内におさめる
	if( ox > tX ) {oy += ox - tX; ox -= ox - tX;}
	if( my > tY ) {mx += my - tY; my -= my - tY;}

// Each pol bit handles one corner; bits 1 and 8 can set wh, which drops the stroke entirely, while
// bits 2 and 4 only shorten it.
if((pol&1)!= 0){	//before-end用描画
	if(opt == 1 ){
		if(ox<fX+hs && oy<fY+hs && mx>fX-hs && my>fY-hs) wh=1;
	}
	else if(rate >= 80){
		// ofs is not reset here, so a value of 2 set for stroke 2 stays in effect until a stroke
		// is drawn.
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-10) && oy<fY+(hs-10) && mx>fX-(hs-10) && my>fY-(hs-10)) wh=1;
	}
	else if(rate >= 60){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-10) && oy<fY+(hs-10) && mx>fX-(hs-10) && my>fY-(hs-10)) wh=1;
	}
	else if(rate >= 50){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else if(rate >= 40){
		if(jx == 2) ofs=2;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else if(rate >= 30){
		if(jx == 1) wh=1;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else if(rate >= 20){
		if(jx == 1) wh=1;
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
	else{
		if(ox<fX+(hs-5) && oy<fY+(hs-5) && mx>fX-(hs-5) && my>fY-(hs-5)) wh=1;
	}
}
if((pol&2)!= 0){	//after-start用描画
	// The end near the top-right corner is pulled inward along the stroke by half of what is left
	// of hs; opt 1 uses the full half, other modes subtract a fifth, quarter or third of it.
	if(ox > tX-hs && oy < fY+hs){
		if(opt ==1 ){
			if( tX != ox)
				{oy +=(hs-(tX-ox))/2; ox -=(hs-(tX-ox))/2;}
			else
				{ox -=(hs-(oy-fY))/2; oy +=(hs-(oy-fY))/2;}
		}
		else{
			if( tX != ox){
				if(ox > tX-hs/4){
					oy +=(hs-(tX-ox))/2 -(hs-(tX-ox))/5;
					ox -=(hs-(tX-ox))/2 -(hs-(tX-ox))/5;
				}
				else if(ox > tX-hs/3){
					oy +=(hs-(tX-ox))/2 -(hs-(tX-ox))/4;
					ox -=(hs-(tX-ox))/2 -(hs-(tX-ox))/4;
				}
				else{
					oy +=(hs-(tX-ox))/2 -(hs-(tX-ox))/3 +1;
					ox -=(hs-(tX-ox))/2 -(hs-(tX-ox))/3 +1;
				}
			}
			else{
				if(oy <= fY+hs/4){
					ox -=(hs-(oy-fY))/2 -(hs-(oy-fY))/5;
					oy +=(hs-(oy-fY))/2 -(hs-(oy-fY))/5;
				}
				else if(oy <= fY+hs/3){
					ox -=(hs-(oy-fY))/2 -(hs-(oy-fY))/4;
					oy +=(hs-(oy-fY))/2 -(hs-(oy-fY))/4;
				}
				else{
					ox -=(hs-(oy-fY))/2 -(hs-(oy-fY))/3 +1;
					oy +=(hs-(oy-fY))/2 -(hs-(oy-fY))/3 +1;
				}
			}
		}
	}
}
if((pol&8)!= 0){	//before-start用描画
	if(opt == 1 ){
		if(ox>tX-hs && oy>tY-hs && mx>tX-hs && my>tY-hs) wh=1;
	}
	else if(rate >= 100){
		if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) ofs=2;
		if(ox>tX-(hs-15) && oy>tY-(hs-15) && mx>tX-(hs-15) && my>tY-(hs-15)) wh=1;
	}
	else if(rate >= 80){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-8) && oy>tY-(hs-8) && mx>tX-(hs-8) && my>tY-(hs-8)) wh=1;
	}
	else if(rate >= 60){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-8) && oy>tY-(hs-8) && mx>tX-(hs-8) && my>tY-(hs-8)) wh=1;
	}
	else if(rate >= 50){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) wh=1;
	}
	else if(rate >= 40){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) ofs=2;
		if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) wh=1;
	}
	else if(rate >= 30){
		if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) wh=1;
	}
	else if(ox>tX-(hs-5) && oy>tY-(hs-5) && mx>tX-(hs-5) && my>tY-(hs-5)) wh=1;
	else if(ox>tX-(hs-10) && oy>tY-(hs-10) && mx>tX-(hs-10) && my>tY-(hs-10)) ofs=2;
}
if((pol&4)!= 0){	//after-end用描画
	if(mx < fX+hs && my > tY-hs){
		if(opt ==1 ){
			if(fX!=mx)
				{my -= (hs-(mx-fX))/2; mx +=(hs-(mx-fX))/2;}
			else
				{mx += (hs-(tY-my))/2; my -= (hs-(tY-my))/2;}
		}
		else{
			if(fX!=mx){
				if(mx < fX+hs/4 ){
					my -=(hs-(mx-fX))/2 -(hs-(mx-fX))/5;
					mx +=(hs-(mx-fX))/2 -(hs-(mx-fX))/5;
				}
				else if(mx < fX+hs/3 ){
					my -=(hs-(mx-fX))/2 -(hs-(mx-fX))/4;
					mx +=(hs-(mx-fX))/2 -(hs-(mx-fX))/4;
				}
				else{
					my -=(hs-(mx-fX))/2 -(hs-(mx-fX))/3 +1;
					mx +=(hs-(mx-fX))/2 -(hs-(mx-fX))/3 +1;
				}
			}
			else{
				if(my > tY-hs/4 ){
					mx +=(hs-(tY-my))/2 -(hs-(tY-my))/5;
					my -=(hs-(tY-my))/2 -(hs-(tY-my))/5;
				}
				else if(my > tY-hs/3 ){
					mx +=(hs-(tY-my))/2 -(hs-(tY-my))/4;
					my -=(hs-(tY-my))/2 -(hs-(tY-my))/4;
				}
				else{
					mx +=(hs-(tY-my))/2 -(hs-(tY-my))/3 +1;
					my -=(hs-(tY-my))/2 -(hs-(tY-my))/3 +1;
				}
			}
		}
	}
}
	// Strokes whose lower end is still right of tX after clamping are skipped; ofs shortens both
	// ends by 2 pixels diagonally and is cleared once used.
	if(mx <= tX && wh ==0){
		output("<v:line from=\"" + (ox-ofs) + "px," + (oy+ofs) + "px\"");
		output(" to=\"" + (mx+ofs) + "px," + (my-ofs) + "px\"" + " strokeweight=\"1px\"></v:line>\r\n");
		ofs=0;
	}
}
}

}
