package jp.co.cybelio.vfreport;

class RPCSDriver {}
