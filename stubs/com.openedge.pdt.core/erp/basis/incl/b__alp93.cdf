/* b__alp93.cdf: user exit definitions of custom level Y (stand-in ERP) */
&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include
